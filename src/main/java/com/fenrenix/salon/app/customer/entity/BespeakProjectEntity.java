/*
 * Describes a bookable service project with prices, duration and two UI flags, and parses it from
 * JSON with Gson, either as a list or as one object.
 */
package com.fenrenix.salon.app.customer.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evraria.salonlibrary.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 预约项目
 */
public class BespeakProjectEntity implements Serializable {

    public String projectName;
    public String id;
    public int time;
    public int type;//1免费 2不免费
    public double marketPrice;
    public double projectPrice;
    public boolean isCheck = false;//编辑的时候是否打开
    public boolean isVisiable = false;//选中

    public String name;
    public int projectImg;
    public String icon;
    public double price;

    /**
     * An empty or null input yields the empty list. Any parse exception is
     * logged and the empty list is returned.
     */
    public static List<BespeakProjectEntity> getListData(String strJson) {
        List<BespeakProjectEntity> stackAppList = new ArrayList<BespeakProjectEntity>();

        Gson gson = new Gson();
        try {
            stackAppList = gson.fromJson(strJson, new TypeToken<List<BespeakProjectEntity>>() {
            }.getType());
        } catch (Exception ex) {
            Log.d("解析数据出错");
        }

        // Gson returns null for null or empty input, and that null becomes a new empty list here,
        // so the result is never null.
        return stackAppList != null ? stackAppList : new ArrayList<BespeakProjectEntity>();
    }

    /**
     * An exception is logged and the default entity built beforehand is returned; unlike
     * getListData, a null result from Gson is not replaced.
     */
    public static BespeakProjectEntity getObjectData(String strJson) {
        Gson gson = new Gson();
        BespeakProjectEntity info = new BespeakProjectEntity();
        try {
            info = gson.fromJson(strJson, new TypeToken<BespeakProjectEntity>() {
            }.getType());
        } catch (Exception ex) {
            Log.d("解析数据出错");
        }

        return info;
    }
}
