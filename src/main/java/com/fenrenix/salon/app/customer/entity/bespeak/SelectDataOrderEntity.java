/*
 * Order record read from JSON with Gson, plus static helpers that turn numeric status codes into
 * Chinese labels for order screens. getEvaluation and getStatus also style the views passed in, so
 * those views must be non-null whenever a code matches; getPaymentStatus only maps codes. Parse
 * failures are logged and give an empty list or a default entity.
 */
package com.fenrenix.salon.app.customer.entity.bespeak;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evraria.salonlibrary.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectDataOrderEntity implements Serializable {
    public String id;// 编号
    public List<Integer> orderTime = new ArrayList<>();
    public String time;//  时间
    public String payment_state;//        退款状态
    public String remark;//       备注
    public String hairsresser;// 理发师
    public int hairsresser_image;//理发师头像
    public String project;//               项目
    public int project_image;//       项目图片
    public int top_image;//         头图片
    public long orderStartTime;
    public long orderEndTime;
    public String coupon1;
    public String add_project;
    public String price1;//       价格2
    public String total;   //合计值
    public String job;// 商家职位
    public List<String> item = new ArrayList<>();// 项目
    public int payCount;//支付次数

    //    这支付的状态为1，这个没有代付款按钮，没有星评价
    public int type1;

    public int totalPrice;// 总价格

    //    这个代付款的按钮有星评价这支付状态为2的
    public int chTag;
    public long price;// 订单价格

    /**
     * 1.待付款  2.待评价 3.退款中  4.退款已完成 5.附加项目待收款
     */
    public int evaluationStatus;

    public long ct;


    /**
     * Static nested, so it can be created without an order instance.
     */
    public static class Project {
        public int project_image;
        public String project;
        public String price;
        public String time;
    }

    /**
     * On a Gson exception, returns the empty list made before the try.
     */
    public static List<SelectDataOrderEntity> getListData(String data) {
        Gson gson = new Gson();
        List<SelectDataOrderEntity> entities = new ArrayList<>();
        try {
            entities = gson.fromJson(data,
                    new TypeToken<List<SelectDataOrderEntity>>() {
                    }.getType());
        } catch (Exception e) {

            Log.d("解析数据出错");
        }
        return entities;

    }


    /**
     * On exception, returns a default entity, with empty orderTime and item lists.
     */
    public static SelectDataOrderEntity getObjectData(String data) {
        Gson gson = new Gson();
        SelectDataOrderEntity entity = new SelectDataOrderEntity();
        try {
            entity = gson.fromJson(data,
                    new TypeToken<SelectDataOrderEntity>() {
                    }.getType());
        } catch (Exception e) {

            Log.d("解析数据出错");
        }
        return entity;

    }


    /**
     * Maps type0 to a label, sets its color on status0 and shows or hides linearLayout. Code 2
     * defers to type2: 1 gives "已评价" in gray with the layout hidden, and 0 gives "等待评价" in pink
     * with it shown. For example, type0 3 gives "退款中" in #ff7286 and hides the layout.
     */
    public static String getEvaluation(int type0, int type2, TextView status0, LinearLayout linearLayout) {
        String status = null;
        switch (type0) {
            case 1:
                status = "等待支付";
                status0.setTextColor(Color.parseColor("#ff7286"));
                linearLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                // A type2 other than 0 or 1 leaves status null and touches neither view.
                switch (type2) {
                    case 1:
                        status =  "已评价";
                        status0.setTextColor(Color.parseColor("#525252"));
                        linearLayout.setVisibility(View.GONE);
                        break;
                    case 0:
                        status = "等待评价";
                        status0.setTextColor(Color.parseColor("#ff7286"));
                        linearLayout.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            case 3:
                status =  "退款中";
                status0.setTextColor(Color.parseColor("#ff7286"));
                linearLayout.setVisibility(View.GONE);
                break;
            case 4:
                status = "退款已完成";
                status0.setTextColor(Color.parseColor("#ff7286"));
                linearLayout.setVisibility(View.GONE);
                break;
            case 5:
                status ="附加项目为付款";
                status0.setTextColor(Color.parseColor("#525252"));
                linearLayout.setVisibility(View.VISIBLE);
                break;
        }
        // Null for any type0 outside 1 to 5; in that case both views keep their previous state.
        return  status;
    }

    /**
     * Maps codes 1 to 9 to labels; only code 2 recolors textView, to #ff7286, so other codes leave
     * its previous color in place.
     */
    public static String getStatus(int status,TextView textView){
        String  s=null;
        switch (status){
            case 1:
                s = "已支付";
                break;
            case 2:
                s = "代付款";
                textView.setTextColor(Color.parseColor("#ff7286"));
                break;
            case 3:
                s=   "退款";
                break;
            case 4:
                s=  "";
                break;
            case 5:
                s=  "删除";
                break;
            case 6:
                s=  "等待退款";
                break;
            case 7:
                s=  "退款成功";
                break;
            case 8:
                s=  "交易成功";
                break;
            case 9:
                s=  "新增项目自动取消";
                break;
        }
        // Null when status is outside 1 to 9.
        return  s;
    }

    /**
     * Maps codes 1 to 5 to payment labels with no view side effects. Codes 3 to 5 give the same
     * texts as getEvaluation, while 1 and 2 differ; any other code returns null.
     */
    public static String getPaymentStatus(int status) {
        String paymentStatus = null;
        switch (status) {
            case 1:
                paymentStatus =  "未付款";
                break;
            case 2:
                paymentStatus = "已支付";
                break;
            case 3:
                paymentStatus =  "退款中";
                break;
            case 4:
                paymentStatus = "退款已完成";
                break;
            case 5:
                paymentStatus =  "附加项目为付款";
                break;
        }
        return paymentStatus;
    }
}
