/*
 * Pairs a CustomerEntity with spending figures (price, payCount, lastDate) and parses lists of
 * these pairs from a JSON array with Gson.
 */
package com.fenrenix.salon.app.back_hairdresser.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyCusEntity implements Serializable{
    public double price;
    public CustomerEntity customer;
    public int payCount;
    public long lastDate;

    public MyCusEntity(){}


    public MyCusEntity(double price, CustomerEntity customer, int payCount, long lastDate) {
        this.price = price;
        this.customer = customer;
        this.payCount = payCount;
        this.lastDate = lastDate;
    }


    /**
     * On any parse exception the stack trace is printed and the empty list created first is
     * returned, so malformed JSON gives an empty list instead of an exception.
     */
    public static List<MyCusEntity> getObjectData(String jsonData) {
        List<MyCusEntity> customerList = new ArrayList<>();
        try {
            Gson gson = new Gson();
            customerList = gson.fromJson(jsonData, new TypeToken<List<MyCusEntity>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return customerList;
    }
}
