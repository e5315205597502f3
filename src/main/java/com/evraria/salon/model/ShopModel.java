/*
 * Describes a shop: identity, address, contact details, coordinates, images, map geometry and
 * hairdressers. Null arrays, lists and the district are replaced by empty instances on first
 * access. Shops and districts compare by id when one is present. findGeoByType searches shopGeos()
 * for one map geometry.
 */
package com.evraria.salon.model;

import android.text.TextUtils;

import com.evraria.salonlibrary.model.BaseModel;

import java.util.ArrayList;

public class ShopModel extends BaseModel {
    public String id;
    public int status;
    public int hairdresserCount;
    public String name;
    public String brandName;
    private ShopDistrictModel district;
    public String shopAddress;
    public String business;
    public String guidance;
    public String tag;
    public String type;
    public String telephone;
    public double lng;
    public double lat;
    public String mapUrl;
    public String servicePhoneNbr;
    public String availableInfo;
    public int typecode;//商户类型，1-直营店，其他-合作店
    public String certUrl;//商家证书图片URL
    private String[] imgs;
    private ShopGeoModel[] shopGeos;
    private ArrayList<HairdresserModel> hairdresserList;

    public ArrayList<HairdresserModel> hairdresserList() {
        if (hairdresserList == null) hairdresserList = new ArrayList<>();
        return hairdresserList;
    }

    public ShopDistrictModel district() {
        if (district == null) district = new ShopDistrictModel();
        return district;
    }

    public ShopGeoModel[] shopGeos() {
        if (shopGeos == null) shopGeos = new ShopGeoModel[0];
        return shopGeos;
    }

    public String[] imgs() {
        if (imgs == null) imgs = new String[0];
        return imgs;
    }

    /**
     * Only status -1 gets a label; every other status gives an empty string.
     */
    public String getStatusText() {
        if (status == -1) return "已下线";
        return "";
    }

    /**
     * typecode 1 gives the direct-store label; any other value, 0 included, gives the partner
     * label.
     */
    public String typeName() {
        return typecode == 1 ? "直营" : "合作";
    }

    @Override
    public int hashCode() {
        // An empty or null id falls back to identity hashing, which matches equals in that case.
        return TextUtils.isEmpty(this.id) ? super.hashCode() : this.id.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ShopModel)) return false;
        ShopModel that = (ShopModel) obj;
        // With a non-empty id on this object, shops are equal when the ids match. Otherwise only
        // the same instance is equal.
        return TextUtils.isEmpty(this.id) ? this == that : this.id.equals(that.id);
    }

    /**
     * Returns the first geometry with a matching geoType, or null when none matches or the array
     * is empty.
     */
    public ShopGeoModel findGeoByType(int type) {
        for (ShopGeoModel shopGeoModel : shopGeos()) {
            if (shopGeoModel.geoType == type) return shopGeoModel;
        }
        return null;
    }

    public static class ShopDistrictModel extends BaseModel {
        public String id;
        public int hairdresserCount;
        public String name;
        private ShopGeoModel location;

        public ShopGeoModel location() {
            if (location == null) location = new ShopGeoModel();
            return location;
        }

        @Override
        public int hashCode() {
            return this.id == null ? super.hashCode() : this.id.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof ShopDistrictModel)) return false;
            // A district with a null id is never reported equal to anything. Non-null ids compare
            // by string equality.
            if (this.id == null) return false;
            ShopDistrictModel that = (ShopDistrictModel) obj;
            return this.id.equals(that.id);
        }
    }

    public static class ShopGeoModel extends BaseModel {
        public String shopId;
        public double geoLon;
        public double geoLat;
        public int geoType;//1-地图主要参考类型 2-地图次要参考类型 3-背景辅助类型
    }
}
