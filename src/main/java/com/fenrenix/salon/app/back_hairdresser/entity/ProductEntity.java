/*
 * Models a hairstyle product offered by a hairdresser: price and shop price, popularity, likes,
 * star rating and composite figures, nested service items and face types. It also has Gson helpers
 * that parse a single product or a list. The SORT_* constants hold strings matching the price,
 * composite and popularity field names, and ORDER_* holds desc and asc.
 */
package com.fenrenix.salon.app.back_hairdresser.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.customer.entity.FaceTypeEntity;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ProductEntity implements Serializable {

    public final static String SORT_PRICE = "price";
    public final static String SORT_COMOSITE = "composite";
    public final static String SORT_POPULARITY = "popularity";
    public final static String ORDER_DESC = "desc";
    public final static String ORDER_ASC = "asc";
    public String id;
    public String name;
    public String img;
    public com.fenrenix.salon.app.customer.entity.BespeakHairdresserEntity hairdresser;
    public String intro;
    public double price;
    public double shopPrice;
    /**
     * Holds items from the customer.entity package, not the ItemEntity of this package; the
     * hairdresser field above also uses the customer package type.
     */
    public List<com.fenrenix.salon.app.customer.entity.ItemEntity> items = new ArrayList<>();
    public boolean like;
    public boolean favor;
    public int popularity;
    public int evaluationNum;
    public int serviceTime;
    public int status;
    public int auditStatus;
    public float star;
    public int likeNum;
    public List<FaceTypeEntity> faceTypes;
    public double composite;

    /**
     * Returns an empty list when CheckUtil.isEmpty reports no data or when Gson throws; a throw is
     * also logged through Lg.e.
     */
    public static List<ProductEntity> getProductEntityList(String data) {
        List<ProductEntity> productEntities = new ArrayList<ProductEntity>();
        if (!CheckUtil.isEmpty(data)) {
            Gson gson = new Gson();
            try {
                Type type = new TypeToken<List<ProductEntity>>() {
                }.getType();
                productEntities = gson.fromJson(data, type);
            } catch (Exception e) {
                Lg.e("error", "数据解析出错！");
            }
        }
        return productEntities;
    }

    /**
     * Works like getProductEntityList but for a single object: empty input or a parse failure
     * gives a new ProductEntity whose items list is empty.
     */
    public static ProductEntity getProductEntity(String data) {
        ProductEntity productEntity = new ProductEntity();
        if (!CheckUtil.isEmpty(data)) {
            Gson gson = new Gson();
            try {
                productEntity = gson.fromJson(data, ProductEntity.class);
            } catch (Exception e) {
                Lg.e("error", "数据解析出错！");
            }
        }
        return productEntity;
    }
}
