/*
 * Models an order returned by the server, with customer, hairdresser, product or items, coupon,
 * times, prices, status codes, and nested additional orders of the same type. Two Gson helpers
 * parse a JSON array or a JSON object into it. Three static helpers turn status codes into Chinese
 * labels. getEvaluation also colours a TextView and shows or hides a LinearLayout, while getStatus
 * uses its own 1 to 9 code set.
 */
package com.fenrenix.salon.app.customer.entity.bespeak;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrenix.salon.app.customer.entity.BespeakHairdresserEntity;
import com.fenrenix.salon.app.customer.entity.BespeakProjectEntity;
import com.fenrenix.salon.app.customer.entity.CusEntity;
import com.fenrenix.salon.app.customer.entity.ProductEntity;
import com.fenrenix.salon.app.lib.util.Lg;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PayOrderEntity implements Serializable {

    /**
     * Payment states 1 to 5, matched by getPaymentStatus and getEvaluation.
     */
    public final static int ARREARAGE = 1;
    public final static int PAYMENT = 2;
    public final static int REFUND = 3;
    public final static int REFUND_COMPLETED = 4;
    public final static int ADDITIONAL_PAYMENT = 5;

    public final static int PRODUCT = 1;
    public final static int ITEMS = 2;

    /**
     * Gson creates instances through the implicit no-argument constructor, so these non-null
     * defaults stay in place when the JSON omits a key.
     */
    public CusEntity customer = new CusEntity();
    public String id;
    public BespeakHairdresserEntity hairdresser = new BespeakHairdresserEntity();
    public ProductEntity product = new ProductEntity();
    public List<BespeakProjectEntity> items = new ArrayList<>();
    public CouponEntity coupon = new CouponEntity();
    public String remark;
    public List<Integer> orderTime = new ArrayList<>();
    public int type;
    public long orderStartTime;
    public long orderEndTime;
    public int price;
    public int totalPrice;
    public int paymentStatus;
    public int status;
    public int evaluationStatus;
    public int payCount;
    public int serviceTime;
    public long ct;
    public long orderDay;
    public int productType;
    /**
     * Same type as the outer order, so Gson parses nested additional orders with the same field
     * rules.
     */
    public List<PayOrderEntity> additionalOrders = new ArrayList<>();

    //返回的是数组
    public static List<PayOrderEntity> getListData(String json) {
        Gson gson = new Gson();
        List<PayOrderEntity> projectEntities = new ArrayList<>();
        // If Gson throws, the empty list created above is returned and the error is only logged.
        try {
            Type type = new TypeToken<List<PayOrderEntity>>() {
            }.getType();
            projectEntities = gson.fromJson(json, type);
        } catch (Exception e) {
            Lg.d("解析数据出错");
        }

        return projectEntities;
    }

    //返回的是对象
    public static PayOrderEntity getObjectData(String json) {
        Gson gson = new Gson();
        PayOrderEntity projectEntity = new PayOrderEntity();
        // On a parse failure the fresh default instance is returned instead.
        try {
            Type type = new TypeToken<PayOrderEntity>() {
            }.getType();
            projectEntity = gson.fromJson(json, type);
        } catch (Exception e) {
            Lg.d("解析数据出错");
        }

        return projectEntity;
    }

    public static String getPaymentStatus(int status) {
        String str = null;
        // Any code outside 1 to 5 matches no case and returns null.
        switch (status) {
            case ARREARAGE://付款前
                str = "未付款";
                break;
            case PAYMENT:
                str = "已支付";//已支付
                break;
            case REFUND:
                str = "退款中";
                break;
            case REFUND_COMPLETED:
                str = "退款已完成";
                break;
            case ADDITIONAL_PAYMENT:
                str = "附加项目为付款";
                break;
        }
        return str;
    }

    public static String getEvaluation(int status, int evalutionCode, TextView tv, LinearLayout ll) {
        String str = null;
        // Each matched case writes both views: pink #ff7286 marks unpaid, awaiting review and
        // refund states, grey #525252 the reviewed and additional-payment states; ll is shown for
        // unpaid, awaiting review and additional payment.
        switch (status) {
            case PayOrderEntity.ARREARAGE:
                str = "等待支付";
                tv.setTextColor(Color.parseColor("#ff7286"));
                ll.setVisibility(View.VISIBLE);
                break;
            case PayOrderEntity.PAYMENT:
                // Only for paid orders does evalutionCode matter: 0 means awaiting review and 1
                // reviewed; any other code returns null and leaves tv and ll untouched.
                switch (evalutionCode) {
                    case 0:
                        str = "等待评价";
                        tv.setTextColor(Color.parseColor("#ff7286"));
                        ll.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        str = "已评价";
                        tv.setTextColor(Color.parseColor("#525252"));
                        ll.setVisibility(View.GONE);
                        break;
                }
                break;
            case PayOrderEntity.REFUND:
                str = "退款中";
                tv.setTextColor(Color.parseColor("#ff7286"));
                ll.setVisibility(View.GONE);
                break;
            case PayOrderEntity.REFUND_COMPLETED:
                str = "退款已完成";
                tv.setTextColor(Color.parseColor("#ff7286"));
                ll.setVisibility(View.GONE);
                break;
            case PayOrderEntity.ADDITIONAL_PAYMENT:
                str = "附加项目为付款";
                tv.setTextColor(Color.parseColor("#525252"));
                ll.setVisibility(View.VISIBLE);
                break;
        }
        // An unmatched status likewise returns null with the views unchanged.
        return str;
    }

    public static String getStatus(int status, TextView tv) {
        String str = null;
        // Codes here are a separate 1 to 9 set, not the constants above: 1 means paid here, while
        // ARREARAGE is 1. Only code 2 recolours tv, so other codes keep whatever colour it already
        // had.
        switch (status) {
            case 1://已付款
                str = "已支付";
                break;

            case 2://等待付款
                str = "代付款";
                tv.setTextColor(Color.parseColor("#ff7286"));
                break;

            case 3://退款中
                str = "退款";
                break;

            case 4://已取消
                // Cancelled orders get an empty string, unlike unknown codes, which return null.
                str = "";//不显示
                break;

            case 5://已删除
                str = "删除";
                break;

            case 6://等待退款
                str = "等待退款";
                break;

            case 7://退款已完成
                str = "退款成功";
                break;

            case 8://交易成功
                str = "交易成功";
                break;

            case 9://新增项目自动取消
                str = "新增项目自动取消";
                break;
        }
        return str;
    }
}
