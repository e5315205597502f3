/*
 * Coupon summary (title, price as text, count, type) built on BaseModel and made serializable with
 * Java serialization.
 */
package com.fenrenix.salon.app.customer.entity.bespeak;

import com.evraria.salonlibrary.model.BaseModel;

import java.io.Serializable;

/**
 * 优惠券实体
 */
public class CouponInfo extends BaseModel implements Serializable {
    public String title;     //优惠券标题
    public String price;     //优惠券价格
    public int couponCount;  //优惠券数量
    public int type;         //优惠券类型
}
