/*
 * Models a hairdresser as returned for booking, with ratings, tags, works, a nested price item,
 * the shop and coupon details, all filled from JSON by Gson. getObjectData and getListData parse
 * one record or many, getHairdresserGrade maps a numeric grade to a badge drawable, and
 * getTestData builds a sample record whose works come from WorksEntity.getTestData.
 */
package com.fenrenix.salon.app.customer.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.entity.bespeak.CouponInfo;
import com.evraria.salon.model.HairdresserTagModel;
import com.evraria.salonlibrary.model.BaseModel;
import com.evraria.salonlibrary.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 预约列表
 */
public class BespeakHairdresserEntity extends BaseModel implements Serializable {

    public String id = "";//预约ID

    public String icon;//头像

    public String bigIcon;//头像
    public String title;//项目名称
    public String name;
    public String busy;//忙 true显示 false不显示
    public int skillStar;//技能星级
    public int serviceStar;//服务星级
    public float rating;// 美发师评论星数
    public int workYears;//工作年限
    public int hairImg;//发型图片
    public int topImg;//标

    public String feature;
    public float star;//星级
    public String shareUrl;
    // 1:top头衔，空字符表示没有
    public String top;

    public String address;

    public int sex;//性别  1男  0女
    public int numberOfOrders;//接单总数
    public String year;
    public int level;//级别
    public String service;
    public int grade;
    public int popularity;

    public List<HairdresserTagModel> tagInfos;
    public String awards;
    public String skill;

    public int orders;

    public String intro;

    public String hairdresser;
    public String mobile;
    public boolean bLastChoose = false;
    public String distance;//美发师的距离
    public String specialty;//专长
    public String introduction;
    /**
     * Starts as an empty mutable list so getTestData can append to it directly; JSON that carries
     * this field replaces the list.
     */
    public List<WorksEntity> worksEntityList=new ArrayList<WorksEntity>();

    /**
     * This is a non-static inner class, so each BaseItem belongs to an enclosing
     * BespeakHairdresserEntity; the baseItem field below creates it that way.
     */
    public class BaseItem implements Serializable {
        public String name = "";//美发师名称
        public String price = "";//美发师价格
        public String originPrice = "";//原价
        public String itemId = "";//id
    }

    public BaseItem baseItem = new BaseItem();

    public ShopEntity shop = new ShopEntity();
    public boolean like;

    public CouponInfo couponInfo;
    public int orderNum;
    public boolean supportWallet;
    public String walletFontColor;
    /**
     * Gson uses this explicit no-argument constructor, so field initializers such as baseItem and
     * shop still run before JSON values are applied.
     */
    public BespeakHairdresserEntity() {
    }

    /**
     * A parse exception is logged, and the default entity constructed beforehand is returned
     * instead.
     */
    public static BespeakHairdresserEntity getObjectData(String strJson) {
        Gson gson = new Gson();
        BespeakHairdresserEntity info = new BespeakHairdresserEntity();
        try {
            info = gson.fromJson(strJson, new TypeToken<BespeakHairdresserEntity>() {
            }.getType());
        } catch (Exception ex) {
            Log.d("解析数据出错");
        }

        return info;
    }

    /**
     * 获取多个美发师数据
     * @param json
     * @return
     */
    public static List<BespeakHairdresserEntity> getListData(String json){
        Gson gson=new Gson();
        List<BespeakHairdresserEntity> list=new ArrayList<BespeakHairdresserEntity>();
        try{
            list=gson.fromJson(json,new TypeToken<List<BespeakHairdresserEntity>>(){}.getType());
        }catch(Exception e){
            Log.d("解析数据错误");
        }
        return list;
    }

    /**
     * Grades run opposite to the drawable suffixes: grade 1 gives common_img_jd3, grade 2 gives
     * common_img_jd2 and grade 3 gives common_img_jd1. Any other grade falls through to the
     * default and returns the starting value 1.
     */
    public static int getHairdresserGrade(int grade){
        int imgId=1;
        switch (grade){
            case 1:
                imgId=R.drawable.common_img_jd3;
                break;
            case 2:
                imgId=R.drawable.common_img_jd2;
                break;
            case 3:
                imgId=R.drawable.common_img_jd1;
                break;
            default:
                break;
        }

        return imgId;
    }

    /**
     * Fills the display fields with fixed sample values; topImg reuses the grade-2 badge drawable.
     */
    public static BespeakHairdresserEntity getTestData(){
        BespeakHairdresserEntity entity=new BespeakHairdresserEntity();
                entity.hairImg=R.drawable.test_adapter_hairdresser_img;
                entity.hairdresser="丁丁";
                entity.topImg=R.drawable.common_img_jd2;
                entity.top="高级";
                entity.orders=80;
                entity.rating=4.0f;
                entity.year="12";
                entity.service="4";
                entity.skill="5";
                entity.distance="3km";
                entity.specialty="洗剪吹";
                entity.introduction="个人简介个人简介个人简介个人简介个人简介个人简介个人简介个人简介个人简介个人简介个人简介个人简介";
                entity.worksEntityList.addAll(WorksEntity.getTestData());

        return entity;
    }

}
