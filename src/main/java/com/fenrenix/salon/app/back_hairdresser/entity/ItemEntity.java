/*
 * Holds one salon service item that Gson fills from JSON or that code builds by hand. It has a
 * static parser for JSON arrays and a fixed four-item sample list, and selectState marks whether
 * an item is picked.
 */
package com.fenrenix.salon.app.back_hairdresser.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ItemEntity implements Serializable {
    public String id;
    public String item;
    public String name;
    public int type;
    public double price;
    public int time;
    public String icon;
    public boolean selectState;      //是否选中

    public ItemEntity(String id, String name, int type, double price, int time) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.price = price;
        this.time = time;
    }

    public ItemEntity(){

    }

    /**
     * Parses a JSON array into items. On a parse exception the stack trace is printed and the
     * empty list created on entry is returned, so malformed input gives an empty list instead of
     * an exception.
     */
    public static List<ItemEntity> getObjectData(String jsonData) {
        List<ItemEntity> itemList = new ArrayList<>();
        try {
            Gson gson = new Gson();
            itemList = gson.fromJson(jsonData, new TypeToken<List<ItemEntity>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemList;
    }


    public ItemEntity(String item) {
        this.item = item;
    }

    /**
     * 项目测试列表
     */
    public static List<ItemEntity> getTestData() {
        List<ItemEntity> mList = new ArrayList<>();

        mList.add(new ItemEntity("洗发"));
        mList.add(new ItemEntity("烫发"));
        mList.add(new ItemEntity("吹发"));
        mList.add(new ItemEntity("挑染"));
        return mList;
    }
}
