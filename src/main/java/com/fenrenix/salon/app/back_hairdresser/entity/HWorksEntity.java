/*
 * Describes a hairdresser's work in two overlapping shapes. The fields from projectImg to rating
 * are filled only by getList for local display. The fields from id down match server data that
 * getObjectData parses with Gson, or that the full constructor sets. The server fields link the
 * work to FaceEntity face types, an ItemEntity, a HairdresserEntity, audit status and like/favour
 * flags.
 */
package com.fenrenix.salon.app.back_hairdresser.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrenix.salon.app.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地的作品实体类
 */
public class HWorksEntity implements Serializable{
    /**
     * Local display fields that getObjectData and the full constructor never set.
     */
    public int projectImg;//项目图片
    public String projectName; //项目名称
    public int projectPrice; //项目价格
    public String result; //审批结果
    public int like1; //关注数
    public int people; //审核人数
    public float rating;

    /**
     * Server fields; Gson matches them to JSON keys by these exact names.
     */
    public String id;
    public String name; //作品的名称
    public double price; //作品的售价
    public double shopPrice; //作品的进价
    public int serviceTime;
    public String img;
    public List<FaceEntity> faceTypes;
    public ItemEntity items;
    public String intro;

    public HairdresserEntity hairdresser;
    public int auditStatus; //审核结果
    public String status;
    public int popularity; //人气
    public int likeNum; //做出喜欢
    public int evaluationNum; //评论数量
    public double composite; //评分
    public int star; //星级
    public  boolean  like; //点赞
    public  boolean  favor; //收藏
    public long ut;

    /**
     * Sets every server field from id to ut and leaves the local display fields, from projectImg
     * to rating, at their defaults.
     */
    public HWorksEntity(String id, String name, double price, double shopPrice, int serviceTime, String img, List<FaceEntity> faceTypes, ItemEntity items, String intro, HairdresserEntity hairdresser, int auditStatus, String status, int popularity, int likeNum, int evaluationNum, double composite, int star, boolean like, boolean favor, long ut) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.shopPrice = shopPrice;
        this.serviceTime = serviceTime;
        this.img = img;
        this.faceTypes = faceTypes;
        this.items = items;
        this.intro = intro;
        this.hairdresser = hairdresser;
        this.auditStatus = auditStatus;
        this.status = status;
        this.popularity = popularity;
        this.likeNum = likeNum;
        this.evaluationNum = evaluationNum;
        this.composite = composite;
        this.star = star;
        this.like = like;
        this.favor = favor;
        this.ut = ut;
    }

    public  HWorksEntity(){}


    /**
     * A parse error is printed and the empty list is returned. A null or empty json makes Gson
     * return null.
     */
    public  static  List<HWorksEntity> getObjectData(String json){
        Gson gson=new Gson();
        List<HWorksEntity> list=new ArrayList<>();
        try{
            list=gson.fromJson(json,new TypeToken<List< HWorksEntity>>(){}.getType());
        }catch(Exception e){
            e.printStackTrace();
        }
        return  list;

    }

    /**
     * Builds 10 local samples, alternating by index. Even indices give a 38-price item that failed
     * review, with 8 likes, 10 reviewers and rating 2. Odd indices give a 199-price item under
     * review, with 2 likes, 20 reviewers and rating 4.
     */
    public static List<HWorksEntity> getList(){
        List<HWorksEntity> list=new ArrayList<HWorksEntity>();
        for(int i=0;i<10;i++){
            HWorksEntity hWorksEntity=new HWorksEntity();
            if(i%2==0){
                hWorksEntity.projectImg=R.drawable.test_order_product_img;
                hWorksEntity.projectName="洗剪吹";
                hWorksEntity.projectPrice=38;
                hWorksEntity.result="审核失败";
                hWorksEntity.like1=8;
                hWorksEntity.people=10;
                hWorksEntity.rating=2.0f;
            }else{
                hWorksEntity.projectImg=R.drawable.test_item_works_img_modeling;
                hWorksEntity.projectName="烫染";
                hWorksEntity.projectPrice=199;
                hWorksEntity.result="审核中";
                hWorksEntity.like1=2;
                hWorksEntity.people=20;
                hWorksEntity.rating=4.0f;
            }
            list.add(hWorksEntity);
        }
        return list;
    }

}
