/*
 * Holds one entry of a hairdresser's order history: customer icon and name, start time as a long,
 * service time as a string, price and an int status code. The two constructors either leave
 * everything at defaults or set all six fields.
 */
package com.fenrenix.salon.app.back_hairdresser.entity;

import java.io.Serializable;

/**
 * 查询美发师历史订单实体类
 */
public class HistoryEntity implements Serializable{
    public String icon;
    public String name;
    public long serviceBegin;//美发开始时间
    public String  serviceTime;//美发结束时间
    public double price;//价格
    public int status;//订单状态


    public HistoryEntity(){}
    public HistoryEntity(String icon, String name, long serviceBegin, String serviceTime, double price,int status) {
        this.icon = icon;
        this.name = name;
        this.serviceBegin = serviceBegin;
        this.serviceTime = serviceTime;
        this.price = price;
        this.status=status;
    }
}
