/*
 * Pairs two int values, words and img, for a share dialog entry.
 */
package com.fenrenix.salon.app.back_hairdresser.entity;

/**
 * 本地的金领分享实体类
 */
public class DialogEntity {
    public int img;
    public int words;


    /**
     * The arguments come in the order words, then img, which is the reverse of the field
     * declarations.
     */
    public DialogEntity(int words,int img){
        this.words=words;
        this.img=img;
    }
    public DialogEntity(){}
}
