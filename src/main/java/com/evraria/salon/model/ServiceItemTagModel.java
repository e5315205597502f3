package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

public class ServiceItemTagModel extends BaseModel {

    /**
     * tagName : 注册有礼
     * promoPrice : 1000
     * tagColor : #FFFFFF
     * itemId : 1
     */
    public String tagName;
    /**
     * For the first tag of an item, this replaces the item price in realPrice(). When itemId
     * starts with "cate", it is capped by basePrice.
     */
    public double promoPrice;
    public String tagColor;
    public String itemId;
    public String eventId;
    public int eventType;//1-优惠活动, 2-优惠券活动, 3-个性化产品
    public String couponId;
}
