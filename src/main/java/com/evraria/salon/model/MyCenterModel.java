/*
 * Backs a personal center screen: the customer's base info, item lists for assets, cards and
 * orders, and groups of items. Each accessor creates an empty object on its first call, so callers
 * get a non-null value they can fill. Items and groups are inner classes, so creating one needs an
 * outer MyCenterModel instance.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class MyCenterModel extends BaseModel {
    private CustomerModel customerBaseInfo;
    private List<MyCenterItemModel> assets;
    private List<MyCenterItemModel> cardPort;
    private List<MyCenterItemModel> orderAbout;
    private List<MyCenterGroupItemModel> syncGroups;

    public CustomerModel getCustomerBaseInfo() {
        if (customerBaseInfo == null) {
            customerBaseInfo = new CustomerModel();
        }
        return customerBaseInfo;
    }

    public List<MyCenterItemModel> getAssets() {
        if (assets == null) {
            assets = new ArrayList<MyCenterItemModel>();
        }
        return assets;
    }

    public List<MyCenterItemModel> getCardPort() {
        if (cardPort == null) {
            cardPort = new ArrayList<MyCenterItemModel>();
        }
        return cardPort;
    }

    public List<MyCenterItemModel> getOrderAbout() {
        if (orderAbout == null) {
            orderAbout = new ArrayList<MyCenterItemModel>();
        }
        return orderAbout;
    }

    public List<MyCenterGroupItemModel> getSyncGroups() {
        if (syncGroups == null) {
            syncGroups = new ArrayList<MyCenterGroupItemModel>();
        }
        return syncGroups;
    }

    /**
     * One entry with a title, link, description, icon and tackMsg text. It is used directly in the
     * three item lists and inside groups.
     */
    public class MyCenterItemModel extends BaseModel {
        public String title;
        public String linkUrl;
        public String desc;
        public String icon;
        public String tackMsg;

    }

    /**
     * A group that wraps its own list of entries, created empty on first access.
     */
    public class MyCenterGroupItemModel extends BaseModel {
        private List<MyCenterItemModel> groupBtn;

        public List<MyCenterItemModel> getGroupBtn() {
            if (groupBtn == null) {
                groupBtn = new ArrayList<MyCenterItemModel>();
            }
            return groupBtn;
        }
    }
}
