/*
 * Extends the hairdresser summary with profile and booking details. These include intro,
 * recommendation texts, today's and tomorrow's order arrays, deal-group and promo menus, service
 * menus, top coupons and share data. Each accessor turns a missing field into an empty array, list
 * or share object and stores it, so later calls return the same instance.
 */
package com.evraria.salon.model;

import com.google.gson.annotations.SerializedName;
import com.evraria.salonlibrary.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class HairdresserDetailModel extends HairdresserModel {

    public String intro;
    public boolean recommend;
    public String recommendNotice;
    public String wrapUrl;
    public int consultationTotal;
    public String myrecommendAccUrl;
    public String recommendNoticeUrl;

    public int workYears;

    private List<PromoModel> promoMenu;


    private ArrayList<DealGroupMenuModel> dealGroupMenuList;
    private ArrayList<String> consultationList;
    private String[] tomorrowOrder;
    private String[] todayOrder;
    private ShareModel share;

    /**
     * The JSON key is singular while the field name is plural, so this annotation links the two.
     */
    @SerializedName("serviceMenu")
    private List<ServiceMenuModel> serviceMenus;

    private List<CouponTagModel> topCoupons;

    private int freshManFlag;

    /**
     * Returns a zero-length array, not null, when no data is set, so a loop over it simply does
     * nothing.
     */
    public String[] todayOrder(){
        if(todayOrder == null){
            todayOrder = new String[0];
        }
        return todayOrder;
    }

    public String[] tomorrowOrder(){
        if(tomorrowOrder == null){
            tomorrowOrder = new String[0];
        }
        return tomorrowOrder;
    }

    public ArrayList<String> consultationList(){
        if(consultationList == null){
            consultationList = new ArrayList<String>();
        }
        return consultationList;
    }

    public ShareModel share(){
        if(share == null){
            share = new ShareModel();
        }
        return share;
    }

    public ArrayList<DealGroupMenuModel> dealGroupMenuList(){
        if(dealGroupMenuList == null){
            dealGroupMenuList = new ArrayList<DealGroupMenuModel>();
        }
        return dealGroupMenuList;
    }

    /**
     * Backed by the promoMenu field, under a different method name.
     */
    public List<PromoModel> promoList(){
        if(promoMenu == null){
            promoMenu = new ArrayList<PromoModel>();
        }
        return promoMenu;
    }

    public List<ServiceMenuModel> getServiceMenus() {
        if(serviceMenus == null){
            serviceMenus = new ArrayList<ServiceMenuModel>();
        }
        return serviceMenus;
    }

    public List<CouponTagModel> topCoupons(){
        if(topCoupons == null){
            topCoupons = new ArrayList<CouponTagModel>();
        }
        return topCoupons;
    }

    /**
     * Only the value 1 counts as fresh; 0 and every other number read as false.
     */
    public boolean isFreshMan(){
        return freshManFlag == 1;
    }


    public static class ServiceMenuModel extends BaseModel{
        public String itemImg;
        public String tagColor;
        public String priceRange;
        public String name;
        public String tag;
    }

    /**
     * Delegates to share(), so toShareObj runs on a new empty ShareModel when no share data is
     * present.
     */
    public ShareObjModel getShareObj() {
        return share().toShareObj();
    }




    public static class DealGroupMenuModel extends BaseModel{
        public String id;
        public String iconUrl;
        public String title;
        public double price;
        public double originPrice;
    }


    public static class CouponTagModel extends BaseModel {
        public String title;
        public float price;
        public float couponCount;
        public int type;
    }

}
