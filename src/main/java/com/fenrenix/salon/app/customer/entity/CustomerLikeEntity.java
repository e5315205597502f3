/*
 * Records a hairdresser the customer likes by id, avatar image and creation time, and builds one
 * from JSON with Gson.
 */
package com.fenrenix.salon.app.customer.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 喜欢发型师对象实体
 */
public class CustomerLikeEntity implements Serializable
{
    /**
     * 发型师id
     * */
    public String id = null;

    /**
     * 发型师头像
     * */
    public String img = null;

    /**
     * 创建时间
     * */
    public long createTime = 0;

    public CustomerLikeEntity()
    {
    }

    public CustomerLikeEntity(String id,String img,long createTime)
    {
        this.id = id;
        this.img = img;
        this.createTime = createTime;
    }

    public static CustomerLikeEntity getObjectData(String json)
    {
        // Unlike the other parsers in these entities there is no try block, so a malformed string
        // passes Gson's exception on to the caller.
        Gson gson = new Gson();
        Type type = new TypeToken<CustomerLikeEntity>(){}.getType();
        CustomerLikeEntity clientInfoEvent = gson.fromJson(json, type);
        return clientInfoEvent;
    }
}
