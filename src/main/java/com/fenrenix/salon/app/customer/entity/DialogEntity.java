/*
 * Holds two int values for a dialog's text and image, set together by the two-argument
 * constructor.
 */
package com.fenrenix.salon.app.customer.entity;

public class DialogEntity
{
    public int words;   //对话框文字
    public int img;     //对话框图片

    public DialogEntity()
    {
    }

    public DialogEntity(int words,int img)
    {
        this.words = words;
        this.img = img;
    }
}
