/*
 * Describes a deal package for sale: price, stock, sale window, scope, shop, stylist, intro items,
 * notices, tags and an action button. Each nested object or list is reached through an accessor
 * that creates and stores an empty instance on first use, so view code can chain calls without
 * null checks. Nested static classes model notices, tags, the intro with its items, single items
 * and the button.
 */
package com.evraria.salon.model;

import android.text.TextUtils;

import com.evraria.salonlibrary.model.BaseModel;

import java.util.ArrayList;

public class DealGroupModel extends BaseModel {
    public String id;
    public int dealStatus;

    private HairdresserModel hairdresser;
    public String shopInfo;

    public int scopeFlag;//1 单个发型师 0 多个发型师

    public String scopeTagName;//限该id
    public String imgUrl;
    public String name;
    public String uTypeTag;//优惠卡类型名
    public int stock;//库存
    public String soldStartTime;
    public String soldEndTime;
    public int soldStock;
    public double price;//价格
    public double originPrice;//原价
    public String dealGroupDesc;

    private ShopModel shop;
    private IntroModel intro;
    private ArrayList<NoticeModel> notices;
    private ArrayList<TagModel> tags;
    private ArrayList<String> supportShopDesc;

    private ActionModel actionBtn;

    /**
     * Creates and keeps a blank HairdresserModel when none was set; the other accessors below
     * follow the same pattern.
     */
    public HairdresserModel hairdresser() {
        if (hairdresser == null)
            hairdresser = new HairdresserModel();
        return hairdresser;
    }

    public ShopModel shop() {
        if (shop == null)
            shop = new ShopModel();
        return shop;
    }

    /**
     * scopeFlag 1 means one stylist and 0 means many; any other value makes both checks false.
     */
    public boolean isScopeForHair() {
        return this.scopeFlag == 1;
    }

    public boolean isScopeForShop() {
        return this.scopeFlag == 0;
    }

    public ArrayList<NoticeModel> notices() {
        if (notices == null)
            notices = new ArrayList<>();
        return notices;
    }

    public ActionModel actionBtn() {
        if (actionBtn == null)
            actionBtn = new ActionModel();
        return actionBtn;
    }

    public IntroModel intro() {
        if (intro == null)
            intro = new IntroModel();
        return intro;
    }

    /**
     * The accessor name differs from the field; it returns supportShopDesc.
     */
    public ArrayList<String> supportShops() {
        if (supportShopDesc == null)
            supportShopDesc = new ArrayList<>();
        return supportShopDesc;
    }

    public ArrayList<TagModel> tags() {
        if (tags == null)
            tags = new ArrayList<>();
        return tags;
    }

    public static class NoticeModel extends BaseModel {
        public String noticeTitle;
        private ArrayList<String> contents;

        public ArrayList<String> contents() {
            if (contents == null)
                contents = new ArrayList<>();
            return contents;
        }
    }

    public static class TagModel extends BaseModel {
        public String tagName;
    }

    /**
     * totalItemPrice is a separate field and is not computed from the items here.
     */
    public static class IntroModel extends BaseModel {
        private ArrayList<DealItemModel> dealItems;
        public String dealIntro;
        public double totalItemPrice;

        public ArrayList<DealItemModel> dealItems() {
            if (dealItems == null)
                dealItems = new ArrayList<>();
            return dealItems;
        }
    }

    /**
     * dgItemType and priceCopyWrite are carried as given; this class applies no logic to them.
     */
    public static class DealItemModel extends BaseModel {
        public String dgItemId;
        public String dealGroupId;
        public String displayName;
        public double price;
        public double originPrice;
        public int dgItemType;
        public String priceCopyWrite;
        public int quantity;
    }

    public static class ActionModel extends BaseModel {
        public int actionType;
        private String actionName;

        /**
         * Falls back to a fixed default button label when the name is null or empty.
         */
        public String actionName() {
            if (TextUtils.isEmpty(actionName))
                return "立即抢购";
            return actionName;
        }
    }
}
