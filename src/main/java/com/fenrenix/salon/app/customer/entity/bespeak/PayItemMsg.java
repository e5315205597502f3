/*
 * Gathers what a payment screen needs: the hairdresser, the chosen projects, price, order id,
 * start time, product type, customer and a coupon summary.
 */
package com.fenrenix.salon.app.customer.entity.bespeak;

import com.fenrenix.salon.app.customer.entity.BespeakHairdresserEntity;
import com.fenrenix.salon.app.customer.entity.CustomerEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PayItemMsg implements Serializable {
    public BespeakHairdresserEntity bsHairdresser = new BespeakHairdresserEntity();
    public List<NBespeakProjectEntity> nbProjectEntity = new ArrayList<>();
    public double price = -1;//支付点评价格
    public String id;
    public long orderStartTime;//开始时间戳
    public int productType = 1;
    /**
     * A non-static inner class, so every instance keeps a reference to the PayItemMsg that created
     * it.
     */
    public class UsefulCouponCount implements Serializable{
        public int couponCount = 0;
        public String couponMsg = "0张可用";
        public int needCoupon = 0; //0不需要选券,1需要选券
    }
    public UsefulCouponCount usefulCouponCount = new UsefulCouponCount();
    public CustomerEntity customer;
}
