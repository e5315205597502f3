/*
 * Describes a customer as the hairdresser sees them. Money and visit count are kept as ready-made
 * display strings, not numbers. The constructors cover an empty instance, a five-field display
 * form and a full form. getTest builds eight identical samples.
 */
package com.fenrenix.salon.app.back_hairdresser.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 美发师管理顾客实体类
 */
public class CusEntity implements Serializable {
    public String url;
    public String date;
    public String money;
    public String count;
    public String id;
    public String name;
    public String nick;
    public String mobile;
    public String icon;
    public String customerLike;

    public CusEntity() {
    }

    /**
     * Fills only url, nick, date, money and count, leaving id, name, mobile, icon and customerLike
     * null.
     */
    public CusEntity(String url,String nick,String date,String money,String count){
        this.url=url;
        this.nick=nick;
        this.date=date;
        this.money=money;
        this.count=count;
    }

    public CusEntity(String url, String date, String money, String count, String id, String name, String nick, String mobile, String icon, String customerLike) {
        this.url = url;
        this.date = date;
        this.money = money;
        this.count = count;
        this.id = id;
        this.name = name;
        this.nick = nick;
        this.mobile = mobile;
        this.icon = icon;
        this.customerLike = customerLike;
    }

    /**
     * Each of the 8 entries is a separate object, but all carry the same literal values, and their
     * url is the empty string.
     */
    public   static List<CusEntity> getTest(){
        List<CusEntity> entities=new ArrayList<>();
        for(int i=0;i<8;i++){
            entities.add(new CusEntity("","JAMES","1天前","100000元","7次"));
        }
        return  entities;
    }
}
