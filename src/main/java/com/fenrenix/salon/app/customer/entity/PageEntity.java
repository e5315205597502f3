/*
 * Holds a url and a date string in private fields set only through the constructor; getTestData
 * returns five entries with an empty url and the same date string.
 */
package com.fenrenix.salon.app.customer.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PageEntity implements Serializable{
    private String url ;
    private String date;

    public PageEntity() {
    }

    public PageEntity(String url, String date) {
        this.url = url;
        this.date = date;
    }
    public static List<PageEntity> getTestData(){
        List<PageEntity> list = new ArrayList<>();

        for(int i = 0;i<5;i++){
            list.add(new PageEntity("","2015-01-01 11:58"));
        }
        return list;
    }
}
