/*
 * Models a booking parsed from JSON with Gson: a start and end time, a customer id, one
 * hairdresser and a list of projects. Both parsers catch any exception, log it and return their
 * default, which is an empty list or a blank entity. A JSON null input yields null instead.
 */
package com.fenrenix.salon.app.customer.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrenix.salon.app.lib.util.Lg;

import java.util.ArrayList;
import java.util.List;

public class BespeakEntity {

    public String id;
    public long orderStartTime;
    public long orderEndTime;
    public String customerId;
    public BespeakHairdresserEntity hairdresserId;
    public List<BespeakProjectEntity> hairdressingId;

    /**
     * The input must be a JSON array. A JSON object makes Gson throw, so the method returns the
     * empty list.
     */
    public static List<BespeakEntity> getListData(String data) {
        Gson gson = new Gson();
        List<BespeakEntity> end = new ArrayList<>();
        try {
            end = gson.fromJson(data, new TypeToken<List<BespeakEntity>>() {
            }.getType());
        } catch (Exception e) {
            Lg.d("解析数据出错");
        }
        return end;
    }

    public static BespeakEntity getObjectData(String data) {
        Gson gson = new Gson();
        BespeakEntity end = new BespeakEntity();
        try {
            end = gson.fromJson(data, new TypeToken<BespeakEntity>() {
            }.getType());
        } catch (Exception e) {
            Lg.d("解析数据出错");
        }
        return end;
    }
}
