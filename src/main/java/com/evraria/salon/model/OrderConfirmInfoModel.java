/*
 * Carries what an order confirmation shows: order ids and time, remaining time, orderer, service
 * address, service items, comment groups, coupon, promotion, deal card info and wallet. Nested
 * objects and lists are created empty on first access. getCommentIds matches ids chosen by the
 * user against the option keys of each comment group. OrderManModel checks whether the orderer's
 * details are complete.
 */
package com.evraria.salon.model;

import android.text.TextUtils;

import com.evraria.salonlibrary.model.BaseModel;
import com.evraria.salonlibrary.model.KeyValueModel;

import java.util.ArrayList;

public class OrderConfirmInfoModel extends BaseModel {
    public String orderId;
    public String tradeNo;
    public String orderTime;
    public long leftTime;
    private OrderManModel orderMan;
    public String serviceAddr;
    private ArrayList<ServiceItemModel> itemList;//服务项目列表
    private ArrayList<CommentGrpModel> commentGrpList;
    private CouponModel coupon;//优惠券
    public String promoNotifyMsg;//优惠通知
    public double promoCutAmount;//优惠金额
    public int couponCount;//可用优惠券数
    public String couponMsg;//优惠券提示信息
    public double couponCut;//优惠券抵扣金额
    public boolean canUseEventPromo;//是否可用营销活动
    public double orderPrice;//点单金额
    public int recommendDiscount;//推荐折扣
    private WalletModel myWallet;
    /**
     * 卡项优惠信息，默认为空
     */
    public String dealCardPromoInfo;
    /**
     * 是否可以用卡项优惠
     */
    public boolean canUseDealCard;
    /**
     * 是否显示卡项优惠信息
     */
    public boolean canShowDealCard;
    /**
    * true--需要校验个人信息
    */
    public boolean needVerifyOrderMan;
    /**
     * 下单人-电话
     */
    public String orderManMobile;



    public OrderManModel orderMan() {
        if (orderMan == null) {
            orderMan = new OrderManModel();
        }
        return orderMan;
    }

    public ArrayList<CommentGrpModel> commentGrpList() {
        if (commentGrpList == null) {
            commentGrpList = new ArrayList<CommentGrpModel>();
        }
        return commentGrpList;
    }

    /**
     * Walks each group's keys in order and keeps every key that also appears in userIds. For
     * example, keys [a, b] and userIds [b, c] give [b]. A key listed in two groups is added twice.
     * Reaching a null entry in userIds throws NullPointerException.
     */
    public ArrayList<String> getCommentIds(ArrayList<String> userIds) {
        ArrayList<String> ids = new ArrayList<String>();
        for (CommentGrpModel grp : commentGrpList()) {
            for (String key : grp.keys()) {
                for (String item : userIds) {
                    if (item.equals(key)) {
                        ids.add(key);
                        break;
                    }
                }
            }
        }
        return ids;
    }

    public ArrayList<ServiceItemModel> getItemList() {
        if (itemList == null) {
            itemList = new ArrayList<ServiceItemModel>();
        }
        return itemList;
    }

    public CouponModel coupon() {
        if (coupon == null) {
            coupon = new CouponModel();
        }
        return coupon;
    }

    public WalletModel getMyWallet() {
        if (myWallet == null) {
            myWallet = new WalletModel();
        }
        return myWallet;
    }

    /**
     * Static, so it can be created without an OrderConfirmInfoModel instance.
     */
    public static class CommentGrpModel extends BaseModel {
        private ArrayList<KeyValueModel> optList;
        private ArrayList<String> _keys;

        public ArrayList<KeyValueModel> optList() {
            if (optList == null) {
                optList = new ArrayList<KeyValueModel>();
            }
            return optList;
        }

        /**
         * Keys are copied from optList on the first call and then cached. Options added to optList
         * later do not appear in keys().
         */
        public ArrayList<String> keys() {
            if (_keys == null) {
                _keys = new ArrayList<String>();
                for (KeyValueModel key : optList()) {
                    _keys.add(key.key);
                }
            }
            return _keys;
        }
    }

    public static class OrderManModel extends BaseModel {
        public String name;
        public int sex;
        public String mobile;

        /**
         * Details are complete only with a non-empty name and mobile and a sex of 1 or 2. An unset
         * sex of 0 fails.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(mobile) && (sex == 1 || sex == 2);
        }
    }
}
