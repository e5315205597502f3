/*
 * Holds a hairdresser's profile as exchanged at login and registration, including shop, star
 * ratings, grade and a busy flag. getObjectData builds one from a JSON object with Gson.
 */
package com.fenrenix.salon.app.back_hairdresser.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;

/**
 * 美发师类，登录注册时使用
 */
public class HairdresserEntity implements Serializable {

    public String id;//美发师ID
    public String name;//美发师姓名
    /**
     * 0为男；1为女；2为保密；默认为0
     */
    public int sex;
    public String title;//美发师职称
    public String feature;//美发师风格
    public String intro;//美发师简介
    public String awards;//个人奖项
    public String icon;//美发师头像
    public String mobile;//手机号
    public int level;//等级
    public String nick;//美发师昵称
    public ShopEntity shop;//美发师所在的店铺
    public int numberOfOrders;//订单数
    public int workYears;//从业年数
    public int serviceStar;//服务星级
    public int skillStar;//技能星级
    public int grade;//级别
    public boolean busy;//是否忙闲


    /**
     * Starts as null, so a parse error that is printed and swallowed returns null. Null or empty
     * input also returns null.
     */
    public static HairdresserEntity getObjectData(String json) {
        Gson gson = new Gson();
        HairdresserEntity entity = null;
        try {
            entity = gson.fromJson(json, new TypeToken<HairdresserEntity>() {
            }.getType());
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        return entity;
    }

}
