/*
 * Holds one photo of the customer's own hairstyle, with an id, image address and creation time,
 * and parses a JSON array of such photos with Gson.
 */
package com.fenrenix.salon.app.customer.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的发型
 * */
public class CustomerHairEntity implements Serializable
{
    public String id;

    /**
     * 发型照片地址
     * */
    public String img;

    public long ct;

    public CustomerHairEntity()
    {
    }

    public CustomerHairEntity(String id, String hairUrl, long date)
    {
        this.id = id;
        this.img = hairUrl;
        this.ct = date;
    }

    /**
     * 返回一个json对象数组
     * */
    public static List<CustomerHairEntity> getObjectData(String json)
    {
        // Starts as an empty list, which is what callers get when Gson throws on malformed input.
        // The error is only printed.
        List<CustomerHairEntity> dataList = new ArrayList<CustomerHairEntity>();
        try
        {
            Gson gson = new Gson();
            Type type = new TypeToken<List<CustomerHairEntity>>() {}.getType();
            dataList = gson.fromJson(json, type);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return dataList;
    }
}
