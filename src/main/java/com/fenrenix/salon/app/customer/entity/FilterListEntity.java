/*
 * Models the filter reply for hairstyle lists: a code and message, then groups of tags. Each group
 * has a display name and its selectable tags. getObjectData parses one reply and getData parses a
 * JSON array of them.
 */
package com.fenrenix.salon.app.customer.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 发型 List
 */
public class FilterListEntity implements Serializable {

    /**
     * Starts at -1 and keeps that value when the JSON has no code key.
     */
    public int code = -1;
    public String msg = "";
    public ArrayList<MFListEntity> list = new ArrayList<>();

    /**
     * 解析 json 获取发型列表实体对象
     *
     * @param json
     * @return FilterListEntity
     */
    public static FilterListEntity getObjectData(String json) {
        // Stays null when parsing throws, with only a short debug message logged.
        FilterListEntity extraMsg = null;
        Gson gson = new Gson();
        try {
            Type type = new TypeToken<FilterListEntity>() {
            }.getType();
            extraMsg = gson.fromJson(json, type);
        } catch (Exception e) {
            Lg.d("解析数据出错");
        }
        return extraMsg;
    }


    /**
     * 返回一个json对象数组
     *
     * @param jsonStr
     * @return List<FilterListEntity>
     */
    public static ArrayList<FilterListEntity> getData(String jsonStr) {
        ArrayList<FilterListEntity> bannerEntityList = new ArrayList<>();
        if (!CheckUtil.isEmpty(jsonStr)) {
            Gson gson = new Gson();
            try {
                Type type = new TypeToken<List<FilterListEntity>>() {
                }.getType();
                bannerEntityList = gson.fromJson(jsonStr, type);
            } catch (Exception e) {
                Lg.e("error", "数据解析出错！");
            }
        }
        return bannerEntityList;
    }


    /**
     * A non-static inner class, so building one directly needs an enclosing FilterListEntity
     * instance.
     */
    public class MFListEntity implements Serializable {
        public String displayName = ""; //发型标签名称
        public ArrayList<EventListEntity> eventList = new ArrayList<>(); //发型、脸型标签列表
    }

    public class EventListEntity implements Serializable {
        public String eventId = ""; //id
        public String name = ""; //发型、脸型标签
        /**
         * lastSelected is read from the JSON. The isSelected field below is not read from it and
         * tracks the current choice on the client.
         */
        public boolean lastSelected = false; //上次是否激活

        //自定义字段
        public boolean isSelected = false; //当前是否激活
    }
}
