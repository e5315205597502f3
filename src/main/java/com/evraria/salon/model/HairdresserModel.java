/*
 * Summary of one hairdresser: identity, contact, rating, counts, tags, shop, coupon and base
 * service item, plus integer flags read through boolean helpers. Most flags are true only when
 * they equal 1, but supportDealGroup is true for any nonzero value. A status of -1 or a missing id
 * marks the hairdresser offline. Object-valued getters create and keep an empty instance the first
 * time the field is null.
 */
package com.evraria.salon.model;

import android.text.TextUtils;

import com.fenrenix.salon.app.customer.entity.bespeak.CouponInfo;
import com.evraria.salonlibrary.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class HairdresserModel extends BaseModel {
    public String id;
    public String icon;
    public String bigIcon;
    public String name;
    public String mobile;
    public String notice;
    public String title;
    public String titleColor;
    public int monthOrderCount;//月订单数
    public float star;
    public int orderNum;
    public String couponinfos;
    public String tag;
    public int evaluationCount;

    private List<HairdresserTagModel> tagInfos;
    private List<TagModel> tags;
    private List<EvaluationTagModel> evaluationTagDtos;
    private BusinessEventModel bussinessEvent;

    private ShopModel shop;

    private CouponInfo couponInfo;

    private HairdresserBaseItemModel baseItem;

    private int status;
    private int customerLikedFlag;
    public int hot;
    private int isLastBooking;
    private int isWrapping;
    private int supportDealGroup;
    public String shopChangeNotify;
    public boolean supportWallet;

    public int type;

    public boolean isHot(){ return hot == 1; }

    /**
     * The id is checked before status, so an instance with an empty or null id reads as offline
     * even when status is 0.
     */
    public boolean isOffline() {
        if(TextUtils.isEmpty(id)) return true;
        return status == -1;
    }

    /**
     * Only type 3 returns true.
     */
    public boolean isQuickCut(){ return type == 3; }

    public List<EvaluationTagModel> evaluationTags(){
        if(evaluationTagDtos == null){
            evaluationTagDtos = new ArrayList<EvaluationTagModel>();
        }
        return evaluationTagDtos;
    }

    /**
     * Unlike the other flags, any nonzero value counts here, so 2 or -1 also return true.
     */
    public boolean isSupportDealGroup(){ return supportDealGroup != 0; }

    public List<TagModel> tags() {
        if(tags == null){
            tags = new ArrayList<TagModel>();
        }
        return tags;
    }

    public BusinessEventModel bussinessEvent(){
        if(bussinessEvent == null){
            bussinessEvent = new BusinessEventModel();
        }
        return bussinessEvent;
    }

    public boolean isWrapping() {return isWrapping == 1;}

    public boolean isLastBooking() {return isLastBooking == 1;}

    public boolean isCustomerLike(){ return customerLikedFlag == 1;}

    /**
     * Flips the local flag between 0 and 1 only; a stored value such as 2 reads as not liked and
     * becomes 1.
     */
    public void toggleCustomerLike(){
        customerLikedFlag =  isCustomerLike() ? 0 : 1;
    }

    public List<HairdresserTagModel> getTagInfos() {
        if(tagInfos == null){
            tagInfos = new ArrayList<HairdresserTagModel>();
        }
        return tagInfos;
    }
    public ShopModel getShop() {
        if(shop == null){
            shop = new ShopModel();
        }
        return shop;
    }

    public CouponInfo getCouponInfo() {
        if(couponInfo == null){
            couponInfo = new CouponInfo();
        }
        return couponInfo;
    }

    public HairdresserBaseItemModel getBaseItem() {
        if(baseItem == null){
            baseItem = new HairdresserBaseItemModel();
        }
        return baseItem;
    }

    public static class BusinessEventModel extends  BaseModel{
        public String title;
        public String icon;
    }

    public static class TagModel extends BaseModel{
        public int type;
        public String name;
    }

}
