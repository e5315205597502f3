/*
 * Models a bookable service product with pricing, popularity, its items, the hairdresser and
 * coupon, filled from JSON by Gson. The string constants give sort keys and directions.
 * getProductEntityList and getProductEntity parse a JSON array or object, skip parsing on empty
 * input and log failures. getCouponInfo creates the coupon data on first access.
 */
package com.fenrenix.salon.app.customer.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrenix.salon.app.customer.entity.bespeak.CouponInfo;
import com.fenrenix.salon.app.customer.entity.bespeak.NBespeakProjectEntity;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.evraria.salonlibrary.model.BaseModel;
import com.evraria.salonlibrary.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 预约服务产品
 */
public class ProductEntity extends BaseModel implements Serializable {
    /** 按复合度排序 */
    public static final String SORT_COMOSITE = "composite";
    /** 按流行度排序 */
    public static final String SORT_POPULARITY = "popularity";
    /** 按价格排序 */
    public static final String SORT_PRICE = "price";
    /** 升序 */
    public static final String ORDER_ASC = "asc";
    /** 降序 */
    public static final String ORDER_DESC = "desc";

    public String productID = "";
    public String id;
    public String name;
    public String img;
    public String title;
    public double shopPrice;
    public double price;
    public int serviceTime;
    public int status;// 1：推荐，0：不推荐
    public int auditStatus;// 1：推荐通过
    public double composite;//绑定排序值
    public int popularity;// 订单数
    public String shareUrl;
    /**
     * Field initializers such as this empty list, productItemIntro and type = 1 run in the
     * implicit no-argument constructor that Gson uses, so they survive when the JSON omits the
     * field.
     */
    public List<NBespeakProjectEntity> items = new ArrayList<>();

    public String intro;
    public String productItemIntro = "这个是美发师的作品";
    public float star;
    public int evaluationNum;
    public boolean favor;
    public int likeNum;
    public boolean like;
    /** 优惠信息 */
    public CouponInfo couponInfo;
    public BespeakHairdresserEntity hairdresser = new BespeakHairdresserEntity();
    public List<FaceTypeEntity> faceTypes;

    /**
     * 默认SERVICE类型
     * 1:SERVICE
     * 2:WORK
     */
    public int type = 1;

    /**
     * Empty JSON returns the initial empty list, and so does a parse exception after it is logged.
     */
    public static List<ProductEntity> getProductEntityList(String strJson) {
        List<ProductEntity> stackAppList = new ArrayList<ProductEntity>();

        if (!CheckUtil.isEmpty(strJson)) {
            Gson gson = new Gson();
            try {
                stackAppList = gson.fromJson(strJson, new TypeToken<List<ProductEntity>>() {
                }.getType());
            } catch (Exception ex) {
                Log.e("error", "数据解析出错！");
            }
        }
        return stackAppList;
    }

    /**
     * Empty input and parse exceptions both yield the default ProductEntity built up front;
     * otherwise Gson maps the object straight onto the class.
     */
    public static ProductEntity getProductEntity(String strJson) {
        ProductEntity productEntity = new ProductEntity();
        if (!CheckUtil.isEmpty(strJson)) {
            try {
                Gson gson = new Gson();
                productEntity = gson.fromJson(strJson, ProductEntity.class);
            } catch (Exception ex) {
                Log.e("error", "数据解析出错！");
            }
        }
        return productEntity;
    }

    /**
     * 优惠信息
     * 返回不会为null
     * @return
     */
    public CouponInfo getCouponInfo() {
        // Lazily creates and stores an empty CouponInfo, so later reads of the field return that
        // same instance.
        if (couponInfo == null) {
            couponInfo = new CouponInfo();
        }
        return couponInfo;
    }
}
