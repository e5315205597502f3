/*
 * Holds one district with its shop list, and builds two special entries: an all-districts entry
 * with an empty id and a nearby entry with a fixed marker id. Equality and hashing go by
 * districtId alone, so two instances with the same id match in lists and hash sets even when their
 * names or shops differ.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class DistrictModel extends BaseModel {
    public String districtId;
    public String districtName;


    private List<ShopModel> shopList;

    public List<ShopModel> getShopList(){
        if(shopList == null){
            shopList = new ArrayList<ShopModel>();
        }
        return shopList;
    }

    public static DistrictModel getDefault(){
        DistrictModel m = new DistrictModel();
        m.districtId = "";
        m.districtName = "全部区域";
        return m;
    }

    /**
     * Marker id given only by getNearby; compare a districtId with this constant to tell the
     * nearby entry from ordinary districts.
     */
    public static final String NEARBYDISTRICTID = "_&$#_";
    public static DistrictModel getNearby(){
        DistrictModel m = new DistrictModel();
        m.districtId = NEARBYDISTRICTID;
        m.districtName = "附近";
        return m;
    }

    @Override
    public int hashCode() {
        return districtId == null? super.hashCode() : districtId.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if(!(o instanceof DistrictModel)) return false;

        DistrictModel m = (DistrictModel)o;
        if(districtId == null) return false;
        return districtId.equals(m.districtId);
    }
}
