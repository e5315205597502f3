/*
 * Holds one customer review: avatar, nickname, text, date string and a list of image urls.
 * getTestData builds three sample reviews.
 */
package com.fenrenix.salon.app.back_hairdresser.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 顾客评分实体类
 */
public class EvaluateEntity implements Serializable {
    public String icon;
    public String nick;
    public String detail;
    public String date;
    /**
     * Starts as an empty list so the no-arg constructor never leaves it null. The full constructor
     * replaces it with whatever list is passed, which may be null.
     */
    public List<String> urls=new ArrayList<String>();

    public EvaluateEntity(){}

    public EvaluateEntity(String icon, String nick, String detail, String date, List<String> urls) {
        this.icon = icon;
        this.nick = nick;
        this.detail = detail;
        this.date = date;
        this.urls = urls;
    }

    public static List<EvaluateEntity> getTestData(){
        List<EvaluateEntity> list=new ArrayList<EvaluateEntity>();
        List<String> list_temp=new ArrayList<String>();
        // All three reviews receive the same list_temp instance, so adding a url to one review's
        // list changes the list seen by all three.
        for(int i=0;i<3;i++){
            list.add(new EvaluateEntity("","138********777","凑合看吧ddddffasfsfsfsfssfsfsafsafasfsfsdfsdfsdfdsfdsfsdfsdfsdfsdfsdf","2014-10-24 19:30",list_temp));
        }
        return list;
    }
}
