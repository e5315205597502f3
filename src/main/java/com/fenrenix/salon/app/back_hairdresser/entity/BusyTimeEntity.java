/*
 * Holds one date together with two integer lists, one for busy slots and one for rest slots.
 * getObjectData fills these from a JSON object with Gson. What the integers count is not set here.
 */
package com.fenrenix.salon.app.back_hairdresser.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 美发师忙时休息时间实体类
 */
public class BusyTimeEntity {
    public String date;
    public List<Integer> busyTime;//忙时List
    public List<Integer> restTime;//休息时List

    /**
     * 得到json中的数据
     * @param json
     * @return
     */
    public static BusyTimeEntity getObjectData(String json){
        Gson gson=new Gson();
        // Nothing is caught, so malformed JSON throws out of this method. A null or empty string
        // yields null.
        BusyTimeEntity busyEntity=gson.fromJson(json,new TypeToken<BusyTimeEntity>(){}.getType());
        return busyEntity;
    }
}
