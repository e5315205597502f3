/*
 * Holds three filter lists. Each is returned by an accessor that creates and keeps an empty list
 * when the field is null, and rankList is backed by the menuList field. PriceFilterModel matches
 * entries by their type code, and its default entry carries no type.
 */
package com.evraria.salon.model;

import android.text.TextUtils;

import com.evraria.salonlibrary.model.BaseModel;

import java.util.ArrayList;

/**
 * 理发师排行筛选的model;
 * 包括: 区域筛选, 排行榜筛选, 价格筛选
 */
public class HairdresserRankFilterModel extends BaseModel {

    private ArrayList<HairdresserRankModel> menuList;
    private ArrayList<PriceFilterModel> priceList;
    private ArrayList<DistrictModel> districtList;

    public ArrayList<DistrictModel> districtList(){
        if(districtList == null){
            districtList = new ArrayList<DistrictModel>();
        }
        return districtList;
    }

    public ArrayList<HairdresserRankModel> rankList(){
        if(menuList == null){
            menuList = new ArrayList<HairdresserRankModel>();
        }
        return menuList;
    }

    public ArrayList<PriceFilterModel> priceList(){
        if(priceList == null){
            priceList = new ArrayList<PriceFilterModel>();
        }
        return priceList;
    }

    /**
     * 价格筛选
     * */
    public static class PriceFilterModel extends BaseModel {
        public String priceStr;
        public String type;
        public String shortPriceStr;

        /**
         * Leaves type unset, which makes this entry's equals return false and its hash come from
         * the superclass.
         */
        public static PriceFilterModel getDefault(){
            PriceFilterModel m = new PriceFilterModel();
            m.priceStr = "全部价位";
            m.shortPriceStr = "全部价位";
            return m;
        }

        @Override
        public int hashCode() {
            return TextUtils.isEmpty(type) ? super.hashCode() : type.hashCode();
        }

        /**
         * Equality rests only on type: if this side's type is empty or null the result is false,
         * and two entries with type "1" are equal whatever their price strings say.
         */
        @Override
        public boolean equals(Object o) {
            if(!(o instanceof PriceFilterModel)) return false;
            PriceFilterModel m = (PriceFilterModel)o;
            if(TextUtils.isEmpty(type)) return false;
            return type.equals(m.type);
        }
    }


}
