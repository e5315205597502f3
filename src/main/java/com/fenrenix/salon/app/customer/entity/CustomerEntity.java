/*
 * Represents a customer account: identity strings, liked hairdressers and products, counters for
 * the personal area, and login form fields. Fields start non-null, as empty strings, empty lists
 * and a fresh CustomerLikeEntity. Gson runs the no-arg constructor, so keys missing from the JSON
 * keep those defaults. getObjectData unwraps the server reply with SalonLoading.dataOf and parses
 * what remains.
 */
package com.fenrenix.salon.app.customer.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrenix.salon.app.net.SalonLoading;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CustomerEntity implements Serializable {
    /**
     * 用户ID(唯一标识用户身份)
     */
    public String id = "";
    /**
     * 客户名称
     */
    public String name = "";
    /**
     * 用户昵称(用户设置)
     */
    public String nick = "";
    /**
     * 手机号码
     */
    public String mobile = "";
    /**
     * 用户头像图标地址
     */
    public String icon = "";
    /**
     * 喜欢的发型师
     */
    public List<BespeakHairdresserEntity> likeHairdressers = new ArrayList<>();
    /**
     * 喜欢的商品
     */
    public List<ProductEntity> likeProducts = new ArrayList<>();
    /**
     * 性别
     */
    public int sex = 1;
    /**
     * 我喜欢发型师属性
     */
    public CustomerLikeEntity customerLike = new CustomerLikeEntity();

    /**
     * 关注的商品
     */
    public List<ProductEntity> favorProductIds = new ArrayList<>();

    /**
     * 关注的商品数量
     */
    public int favorProductsNum;

    /**
     * 喜欢的发型师数量
     */
    public int likeHairdresserNum;

    /**
     * 我的发型图片数量
     */
    public int myHairNum;



    /**
     * 创建时间
     */
    public long ct;

    /**
     * 验证码
     * */
    public String checkCode = "";
    /**
     * 密码
     * */
    public String passWord ="";
    /**
     * 可用优惠券的数量
     */
    public int unusedCouponNum = 0;

    /**
     * 待付款的数量
     */
    public int notPayOrderNum = 0;

    public CustomerEntity() {
    }

    /**
     * Stores the given list references as they are, so later changes to those lists show through
     * this object. sex, customerLike and the counters keep their defaults.
     */
    public CustomerEntity(String id,
                          String name,
                          String nick,
                          String mobile,
                          String icon,
                          ArrayList<BespeakHairdresserEntity> likeHairdressers,
                          ArrayList<ProductEntity> likeProducts,
                          ArrayList<ProductEntity> favorProductIds,
                          long ct) {
        this.id = id;
        this.name = name;
        this.nick = nick;
        this.mobile = mobile;
        this.icon = icon;
        this.likeHairdressers = likeHairdressers;
        this.likeProducts = likeProducts;
        this.favorProductIds = favorProductIds;
        this.ct = ct;
    }

    public static CustomerEntity getObjectData(String json) {
        // Stays null if parsing throws, so callers receive null for bad input after the stack
        // trace is printed.
        CustomerEntity customerEntity = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<CustomerEntity>() {
            }.getType();
            customerEntity = gson.fromJson(SalonLoading.dataOf(json), type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return customerEntity;
    }
}
