/*
 * Coupon model filled from JSON with Gson, either as a list or as a single object. A failed parse
 * is logged and answered with an empty list or a default coupon instead of an exception. Field
 * initializers give display defaults (name, description, color), so a coupon missing those JSON
 * fields still shows something.
 */
package com.fenrenix.salon.app.customer.entity.bespeak;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrenix.salon.app.customer.entity.BespeakHairdresserEntity;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.CouponRules;
import com.evraria.salonlibrary.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CouponEntity implements Serializable {
    /**
     * 优惠券名称
     */
    public String name = "优惠券";
    /**
     * 优惠券价钱
     */
    public double price = 0;
    /**
     * 优惠券描述
     */
    public String desc = "优惠券";
    /**
     * 优惠券状态,0未使用,1已使用,2已过期
     */
    public int status = 0;

    /**
     * 类型（1打折、2减免金额）
     */
    public int type = 0;

    /**
     * 优惠券描述
     */
    public String couponDesc = "优惠券";

    /**
     * 优惠券颜色
     */
    public String couponColor = "#F5A623";

    /**
     * 1.发放 2.真实优惠券
     */
    public int isSend = 2;

    public String id;

    public String couponid;

    public String tag;

    public String startTime;

    public String endTime;

    /**
     * 优惠券有效时间类
     */
    public int couponTimeType = 0;

    /**
     * 天数类型
     */
    public int couponDays = 0;

    public ArrayList<String> descItems = new ArrayList<>();//描述信息

    /**
     * 预约时间
     */
    public ArrayList<String> orderTimes = new ArrayList<>();

    //理发师
    public ArrayList<BespeakHairdresserEntity> hairdressers = new ArrayList<>();

    public String couponruleid;

    public String customerCouponId;

    /**
     * 核心规则类
     */
    public CouponRules couponRules = new CouponRules();

    /**
     * 是否是全局优惠券
     */
    public int globalCoupon = 0;

    /**
     * Reassigns price, status, type and couponColor to the same values the field initializers
     * already set.
     */
    public CouponEntity() {
        super();
        price = 0;
        status = 0;
        type = 0;
        couponColor = "#F5A623";
    }

    /**
     * Sets only couponid and name; every other field keeps its initializer value.
     */
    public CouponEntity(String couponid, String name, boolean isType) {
        super();
        this.couponid = couponid;
        this.name = name;
    }


    /**
     * Parses a JSON array of coupons; if Gson throws, the list created before the try is returned,
     * so on malformed input callers get an empty list rather than an exception.
     */
    public static List<CouponEntity> getListData(String data) {
        Gson gson = new Gson();
        List<CouponEntity> entities= new ArrayList<>();
        try {
            entities = gson.fromJson(data,
                    new TypeToken<List<CouponEntity>>() {
                    }.getType());
        }catch (Exception e){
            Log.d("解析数据错误");
        }

        return entities;

    }

    /**
     * Parses one coupon; on exception the default-constructed coupon is returned instead.
     */
    public static CouponEntity getObjectData(String data) {
        Gson gson = new Gson();
        CouponEntity entity = new CouponEntity();
        try {
            entity = gson.fromJson(data,
                    new TypeToken<CouponEntity>() {
                    }.getType());
        }catch (Exception e){
            Log.d("解析数据出错");
        }

        return entity;

    }
}
