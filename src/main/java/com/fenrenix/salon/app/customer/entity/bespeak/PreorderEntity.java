/*
 * Pre-order holding only an order id, read from JSON with Gson as a list or a single object; a
 * parse failure is logged and answered with an empty list or a default entity.
 */
package com.fenrenix.salon.app.customer.entity.bespeak;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evraria.salonlibrary.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 预订单
 */
public class PreorderEntity implements Serializable {

    /**
     * Default kept when the JSON lacks orderid, and when getObjectData falls back after a parse
     * error.
     */
    public String orderid = "0123456789";

    public static List<PreorderEntity> getListData(String data) {
        Gson gson = new Gson();
        List<PreorderEntity> entities = new ArrayList<>();
        try {
            entities = gson.fromJson(data,
                    new TypeToken<List<PreorderEntity>>() {
                    }.getType());
        } catch (Exception e) {

            Log.d("解析数据出错");
        }
        return entities;

    }


    public static PreorderEntity getObjectData(String data) {
        Gson gson = new Gson();
        PreorderEntity entity = new PreorderEntity();
        try {
            entity = gson.fromJson(data,
                    new TypeToken<PreorderEntity>() {
                    }.getType());
        } catch (Exception e) {

            Log.d("解析数据出错");
        }
        return entity;

    }
}
