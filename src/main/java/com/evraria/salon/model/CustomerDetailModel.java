/*
 * Full customer profile with contact data, counters, birth date parts, profile choices, and liked
 * stylists and products. Getters lazily replace null nested objects and lists with empty stored
 * instances. Several methods derive display text or checks from numeric codes, such as the sex
 * label, the birth date and whether the profile is complete.
 */
package com.evraria.salon.model;

import android.text.TextUtils;

import com.fenrenix.salon.app.customer.entity.BespeakHairdresserEntity;
import com.fenrenix.salon.app.customer.entity.ProductEntity;
import com.evraria.salonlibrary.model.BaseModel;
import com.evraria.salonlibrary.model.KeyValueModel;
import com.evraria.salonlibrary.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustomerDetailModel extends BaseModel {
    public String id;
    public String name;
    public String mobile;
    public String nickName;
    public String nick;
    public String iconUrl;
    public String icon;
    public String passWord;
    public long ct;
    public String referralCode; //	推荐人码
    public boolean wxBinding;

    public int sex;//1 女 2 男

    /**
     * Codes outside 1 and 2, including the default 0, return the third label, which is used for an
     * unset value.
     */
    public String getSexText() {
        if (sex == 1)
            return "女";
        else if (sex == 2)
            return "男";
        else
            return "设置";
    }

    public int favorProductsNum;//		Integer	收藏商品数
    public int likeHairdresserNum;//	Integer	喜欢发型师图片数
    public int myHairNum;//	Integer	造型晒单数
    public int unusedCouponNum;//	Integer	未使用优惠券张数
    public int effectiveCardNum;
    public int notPayOrderNum;//	Integer	待支付订单数
    public int promoteCode;
    public int editPromoteCode;

    public int birthYear;
    public int birthMonth;
    public int birthDay;

    public KeyValueModel faceType;
    public KeyValueModel career;
    public KeyValueModel hairLength;

    private List<BespeakHairdresserEntity> likeHairdressers;
    private List<ProductEntity> likeProducts;
    private List<ProductEntity> favorProductIds;
    private CustomerLikeModel customerLike;

    public CustomerLikeModel getCustomerLike() {
        if (customerLike == null)
            customerLike = new CustomerLikeModel();
        return customerLike;
    }

    /**
     * Inner, non-static class, so each instance is tied to an enclosing CustomerDetailModel;
     * getCustomerLike creates one when none is set.
     */
    public class CustomerLikeModel extends BaseModel {
        public String id;
        public String img;
        public long createTime;
    }

    public List<BespeakHairdresserEntity> getLikeHairdressers() {
        if (likeHairdressers == null)
            likeHairdressers = new ArrayList<>();

        return likeHairdressers;
    }

    public List<ProductEntity> getLikeProducts() {
        if (likeProducts == null)
            likeProducts = new ArrayList<>();

        return likeProducts;
    }

    public List<ProductEntity> getFavorProductIds() {
        if (favorProductIds == null)
            favorProductIds = new ArrayList<>();
        return favorProductIds;
    }

    /**
     * Returns null unless all three parts are non-zero. For 1990, 5 and 3, it parses the string
     * 1990-5-3 with FORMAT_YMD, with no zero padding.
     */
    public Date getBirthDay() {
        if (birthYear != 0 && birthMonth != 0 && birthDay != 0) {
            return DateTimeUtils.str2Date(birthYear + "-" + birthMonth + "-" + birthDay, DateTimeUtils.FORMAT_YMD);
        }

        return null;
    }

    public String checkCode;

    /**
     * The getters for the three key-value choices create and store an empty KeyValueModel, so
     * reading its key never hits a null reference.
     */
    public KeyValueModel getFaceType() {
        if (faceType == null)
            faceType = new KeyValueModel();
        return faceType;
    }

    public KeyValueModel getCareer() {
        if (career == null)
            career = new KeyValueModel();
        return career;
    }

    public KeyValueModel getHairLength() {
        if (hairLength == null)
            hairLength = new KeyValueModel();
        return hairLength;
    }

    /**
     * Complete means sex is 1 or 2, all birth date parts are set, and the hair length key is
     * non-empty; getHairLength may create and store an empty entry as a side effect.
     */
    public boolean isCompleteInfo() {
        return (this.sex == 1 || this.sex == 2) && (getBirthDay() != null && !TextUtils.isEmpty(getHairLength().key));
    }

    /**
     * Only the value 1 allows editing.
     */
    public boolean isEditCode() {
        return editPromoteCode == 1;
    }
}
