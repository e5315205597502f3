/*
 * Holds a hairdresser's order for display: state, project picture, name, price, payment flag,
 * time, customer and service length. getList builds ten local samples.
 */
package com.fenrenix.salon.app.back_hairdresser.entity;

import com.fenrenix.salon.app.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 美发师订单实体类
 */
public class HOrderEntity implements Serializable{
    public int state;//状态：是去抢单，还是被抢 0代表未抢单 1代表已经抢单 2代表已完成
    public int projectImg;//项目图片
    public String projectName;//项目名称
    public int projectPrice;//项目价格
    public int pay;//0：未支付 1支付
    public String time;//时间
    public String customer;//顾客
    public String service;//服务时长

    /**
     * Even indices give a 38-price unpaid order with state 1, and odd indices a 199-price paid
     * order with state 2. Of the 10 entries, 5 are of each kind. None is built with state 0.
     */
    public static List<HOrderEntity> getList(){
        List<HOrderEntity> list=new ArrayList<HOrderEntity>();
        for(int i=0;i<10;i++){
            HOrderEntity hOrderEntity=new HOrderEntity();
            hOrderEntity.projectImg=R.drawable.test_order_product_img;
            hOrderEntity.time="2015-02-02 14:30";
            hOrderEntity.customer="丁丁";
            hOrderEntity.service="2";
            if(i%2==0){
                hOrderEntity.projectName="洗剪吹";
                hOrderEntity.projectPrice=38;
                hOrderEntity.pay=0;
                hOrderEntity.state=1;
            }else{
                hOrderEntity.projectName="烫染";
                hOrderEntity.projectPrice=199;
                hOrderEntity.pay=1;
                hOrderEntity.state=2;
            }
            list.add(hOrderEntity);
        }
        return list;
    }

}
