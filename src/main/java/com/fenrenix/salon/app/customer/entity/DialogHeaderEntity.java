/*
 * Holds the camera and album option labels for choosing an avatar, both plain strings set by the
 * constructor.
 */
package com.fenrenix.salon.app.customer.entity;

import java.io.Serializable;

/**
 * 头像选择
 * */
public class DialogHeaderEntity implements Serializable
{
    /**对话框文字*/
    public String camera;
    public String album;

    public DialogHeaderEntity()
    {
    }

    public DialogHeaderEntity(String camera,String album)
    {
        this.camera = camera;
        this.album = album;
    }

}
