/*
 * Describes a hairdresser for booking screens. Server fields such as id, name, level and shop are
 * filled by Gson through getListData or getObjectData. A second group of display fields, from
 * hairImg down, is filled only by the local builders getHairdresserList and getTestData.
 * getHairdresserGrade maps a grade number to a badge drawable. The level and grade constants both
 * run from 1 to 3. No code shown converts between the two fields.
 */
package com.fenrenix.salon.app.back_hairdresser.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.entity.ShopEntity;
import com.fenrenix.salon.app.customer.entity.WorksEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 预约美发师相关实体类
 */
public class BespeakHairdresserEntity implements Serializable{
    public String id;//美发师ID
    public String name;//美发师姓名
    public String title;//美发师职称
    public String feature;//个人风格简介
    public String awards;//美发师获奖情况
    public String mobile;//美发师要用的电话
    public String icon;//嗯嗯，就是个头像了
    public String intro;//个人简介
    public String address;
    //美发师等级
    public int level;
    /**
     * Values are 1 to 3, matching the numbers getHairdresserGrade accepts.
     */
    public final static int LEVEL_1=1;//美发师等级1
    public final static int LEVEL_2=2;//美发师等级2
    public final static int LEVEL_3=3;//美发师等级3

    //以下是本地测试数据
    public int hairImg;//美发师的头像
    public String hairdresser;
    public String top;
    public int orders;
    public float rating;
    public String year;
    public String service;
    public String skill;//美发师评星
    public String distance;//美发师的距离
    public String busy;//美发师忙闲程度
    public String specialty;//专长
    public int topImg;
    public String introduction;
    public float skillStar;//技能星级
    public float serviceStar;//服务星级
    public int numberOfOrders;//就是订单数
    /**
     * Holds the same 1 to 3 range as GRADE_1 to GRADE_3 below, and is meant to be fed to
     * getHairdresserGrade.
     */
    public int grade;//美发师等级，一级 二级 三级
    //一级
    public static final int GRADE_1=1;
    //二级
    public static final int GRADE_2=2;
    //三级
    public static final int GRADE_3=3;
    public int sex;//美发师性别
    public int workYears;//从业年数
    /**
     * Created empty for every instance, including ones Gson builds through a no-arg constructor.
     * The test builders can therefore addAll without a null check.
     */
    public List<WorksEntity> worksEntityList=new ArrayList<WorksEntity>();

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
            Lg.d("解析数据错误");
        }
        return list;
    }

    /**
     * 获取单个美发师数据
     * @param json
     * @return
     */
    public static BespeakHairdresserEntity getObjectData(String json){
        Gson gson=new Gson();
        BespeakHairdresserEntity bespeakHairdresserEntity=new BespeakHairdresserEntity();
        try{
            bespeakHairdresserEntity=gson.fromJson(json,new TypeToken<BespeakHairdresserEntity>(){}.getType());
        }catch (Exception e){
            Lg.d("解析数据出错");
            bespeakHairdresserEntity=null;
        }
        return  bespeakHairdresserEntity;

    }
    public ShopEntity shop;//美发师所在的店铺

    /**
     * The order is reversed: grade 1 gives jd3, grade 2 gives jd2, and grade 3 gives jd1. Any
     * other value, such as 0 or 4, falls through to default and returns the literal 1, which is
     * not taken from R.drawable.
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
     * Builds 15 local sample hairdressers. Indices 0, 2, …, 14 get the jd2 badge and the others
     * get jd1. Every other field is the same in both branches, and each entry gets its own copy of
     * WorksEntity.getTestData() appended to its list.
     */
    public static List<BespeakHairdresserEntity> getHairdresserList(){
        List<BespeakHairdresserEntity> list=new ArrayList<BespeakHairdresserEntity>();

        for(int i=0;i<15;i++){
            BespeakHairdresserEntity temp=new BespeakHairdresserEntity();
            if(i%2==0){
            temp.hairImg=R.drawable.test_adapter_hairdresser_img;
            temp.hairdresser="丁丁";
            temp.topImg=R.drawable.common_img_jd2;
            temp.top="高级";
            temp.orders=80;
            temp.rating=4.0f;
            temp.year="12";
            temp.service="4";
            temp.skill="5";
            temp.distance="3km";
            temp.specialty="洗剪吹";
            temp.introduction="个人简介个人简介个人简介个人简介个人简介个人简介个人简介个人简介个人简介个人简介个人简介";
            temp.worksEntityList.addAll(WorksEntity.getTestData());
            list.add(temp);

            }else{
                temp.hairImg=R.drawable.test_adapter_hairdresser_img;
                temp.hairdresser="丁丁";
                temp.topImg=R.drawable.common_img_jd1;
                temp.top="高级";
                temp.orders=80;
                temp.rating=4.0f;
                temp.year="12";
                temp.service="4";
                temp.skill="5";
                temp.distance="3km";
                temp.specialty="洗剪吹";
                temp.introduction="个人简介个人简介个人简介个人简介个人简介个人简介个人简介个人简介个人简介个人简介个人简介";
                temp.worksEntityList.addAll(WorksEntity.getTestData());
                list.add(temp);
            }
        }

        return  list;
    }
    /**
     * Returns one sample with the same values as the even-index entries of getHairdresserList,
     * except for a longer introduction string.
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
