package com.fenrenix.salon.app.customer.entity;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 关于我们
 */
public class CusAboutEntity implements Serializable {
    public String img; // 图片
    public String author; // 作者
    public String intro; // 简介
    public String copyright1 = "Copyright © 2015 Example Company";
    public String copyright2 = "All rights reserved.";
    public String phone = "4000000000"; // 客服电话

    public CusAboutEntity(){}

    public CusAboutEntity(String img,String author,String intro){
        this.img = img;
        this.author = author;
        this.intro = intro;
    }

    public static CusAboutEntity getObjectData(String json) {
        // Stays null when Gson throws; the stack trace is printed and no default object is made.
        CusAboutEntity clientInfoEvent = null;
        try {
            Gson gson = new Gson();
            clientInfoEvent = gson.fromJson(json, CusAboutEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clientInfoEvent;
    }
}
