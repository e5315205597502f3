/*
 * Holds a product summary with a lazily created coupon tag, and defines the string constants for
 * sort direction and sort criterion.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

public class ProductModel extends BaseModel {

    //排序
    public static final String ORDER_ASC = "asc";
    public static final String ORDER_DESC = "desc";

    public static final String SORT_COMOSITE = "composite"; //综合排序
    public static final String SORT_POPULARITY = "popularity"; //热门排序
    public static final String SORT_PRICE = "price"; //价格排序

    public String id;
    public String name;
    public String imgId;
    public double price;
    public String intro;
    public int popularity;
    private CouponTagModel couponInfo;

    /**
     * Returns the couponInfo field under this name. When no coupon is set, it yields an empty tag,
     * which is stored and reused.
     */
    public CouponTagModel couponTag() {
        if (couponInfo == null) {
            couponInfo = new CouponTagModel();
        }
        return couponInfo;
    }

    /**
     * The coupon price is stored as text, unlike the product's numeric price.
     */
    public static class CouponTagModel extends BaseModel {
        public String title;
        public String price;
        public int type;
        public int couponCount;
    }
}
