/*
 * Models a shop with its name, type, location and geo entries, parsed from JSON by Gson. It also
 * formats the distance from the device's current location as an HTML font snippet. Location holds
 * a Geo whose getDistance reads the location service through Salon.instance(). shopGeos replaces a
 * missing array with an empty one so findGeoByType can scan it.
 */
package com.fenrenix.salon.app.customer.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.customer.util.DistanceUtil;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.evraria.salon.model.ShopModel;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

// 店附件列表
public class ShopEntity implements Serializable {
public class Geo implements Serializable {
    public String type = "";
    public List<Double> coordinates = new ArrayList<>();
    public double x;
    public double y;
    // 返回带颜色的距离文本（HTML font 标签）
    public String getDistance(double lng,double lat,String colorStr,String unknown){
        String distance="";
        if(Salon.instance().locationService().location().isValid()) {
            // Passes the shop's latitude and then its longitude, followed by the device's; the
            // result is scaled by 10 so that the truncation below keeps one decimal.
            double distancer = 10 * DistanceUtil.computeDistanceAndBearing(lat,lng, Salon.instance().locationService().location().latitude, Salon.instance().locationService().location().longitude);
            if(CheckUtil.isEmpty(colorStr))
                colorStr="#000000";
            long dis=(long)distancer;
            if(CheckUtil.isEmpty(distancer)) {
                distance = "<font color='"+colorStr+"'>暂无数据</font>";
                return distance;
            }
            // Truncating and then dividing drops every digit past the first decimal: 1234.56
            // becomes 12345 and then 1234.5.
            distancer=dis/10.0;
            // From 1000 up the value is shown in Km with at most one decimal, e.g. 1234.5 gives
            // 1.2345 and prints 1.2Km. Once the whole part has four or more digits, the unknown
            // text is shown instead, defaulting to 距离太远. Below 1000 the integer part is printed
            // with m, e.g. 512.7 gives 512m.
            if (distancer >= 1000) {
                distancer = (distancer / 1000);
                if(((int) (long) distancer+"").length()>3) {
                    unknown=CheckUtil.isEmpty(unknown)?"距离太远":unknown;
                    distance = "<font color='"+colorStr+"'>"+unknown+"</font>";
                }
                 else
                    distance = "<font color='"+colorStr+"'>"+new DecimalFormat("###.#").format(distancer) + "Km</font>";
            } else
                distance = "<font color='"+colorStr+"'>"+(int) distancer + "m</font>";
        }else distance="<font color='"+colorStr+"'>定位失败</font>";
        return distance;
    }

    public String getDistance(double lng,double lat,String colorStr){
        return getDistance(lng,lat,colorStr,null);
    }

};

public class Location implements Serializable {
        public String name="";
        public String address="";
        public String city="";
        public Geo geo=new Geo();
    }
    public String name="";
    public String brandName="";


    public double distance;// 离当前坐标距离
    public Location location=new Location();
    public String intro ="";//商家描述
    public String business="";//business_space
    public String id="";
    public String mapUrl="";
    private ShopModel.ShopGeoModel[] shopGeos;
    public String type="";
    public String typecolor;
    public int typecode=1; //1 非官方 2 官方
    public String telephone;
    public String shopAddress;
    public String fontColor;//非官方商户名称字体的颜色


    /**
     * The private field stays null when the JSON has no shopGeos, so it is replaced once with an
     * empty array and kept.
     */
    public ShopModel.ShopGeoModel[] shopGeos(){
        if(shopGeos==null){
            shopGeos=new ShopModel.ShopGeoModel[0];
        }
        return shopGeos;
    }

    /**
     * Returns the first entry whose geoType matches, or null when none matches, which includes the
     * case where there are no entries.
     */
    public ShopModel.ShopGeoModel findGeoByType(int geoType){
        ShopModel.ShopGeoModel[] _shopGeos = this.shopGeos();
        for(ShopModel.ShopGeoModel geo:_shopGeos){
            if(geo.geoType == geoType){
                return geo;
            }
        }
        return null;
    }


    public ShopEntity() {
    }

    /** 官方门店 */
    public ShopEntity(String name) {
        this.name = name;
        this.type = "官方";
        this.typecolor = "#DEF8FF";
        this.id = "";
    }

    public ShopEntity(String name, String id) {
        this.name = name;
        this.id = id;
    }

    /**
     * A parse exception prints its stack trace and keeps the empty list; empty input is not
     * checked before parsing.
     */
    public static List<ShopEntity> getShopList(String strJson) {
        List<ShopEntity> info = new ArrayList<ShopEntity>();
        Gson gson = new Gson();
        try {
            info = gson.fromJson(strJson, new TypeToken<List<ShopEntity>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /** 产生测试门店 */
    public static ArrayList<ShopEntity> getTestShopList() {
        ArrayList<ShopEntity> list = new ArrayList<ShopEntity>();
        for (int i = 0; i < 8; i++) {
            ShopEntity shopEntity = new ShopEntity("长宁店"+i);
            list.add(shopEntity);
        }
        return list;
    }


}
