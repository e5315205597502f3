/*
 * Represents a salon order as received in JSON, parsed by getListData or getObjectData, and turns
 * its numeric status codes into label text. The getEvaluation overloads and getStatus also set
 * text color and LinearLayout visibility directly, so they must run on the UI thread with the
 * views being bound. Each returns a label string for the caller to show. getOrderList,
 * getOrderPayList and Project.getProjects build their lists entirely from fixed literals and
 * drawable resources rather than parsed data.
 */
package com.fenrenix.salon.app.customer.entity;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.entity.bespeak.CouponEntity;
import com.fenrenix.salon.app.lib.util.Lg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderEntity implements Serializable {
    /**
     * ARREARAGE and PRODUCT share 1, and ITEMS and PAYMENT share 2. REFUND, REFUND_COMPLETED and
     * ADDITIONAL_PAYMENT line up with the paymentStatus codes 3, 4 and 5 read by getPaymentStatus
     * and getEvaluation.
     */
    static public final int ARREARAGE = 1;
    static public final int ITEMS = 2;
    static public final int PRODUCT = 1;
    static public final int PAYMENT = 2;
    static public final int REFUND = 3;
    static public final int REFUND_COMPLETED = 4;
    static public final int ADDITIONAL_PAYMENT = 5;
    /**
     * Nested objects and lists start non-null; when Gson uses the implicit no-argument
     * constructor, fields absent from the JSON keep these values.
     */
    public CusEntity customer = new CusEntity();
    public BespeakHairdresserEntity hairdresser = new BespeakHairdresserEntity();
    public ProductEntity product = new ProductEntity();
    public List<BespeakProjectEntity> items = new ArrayList<BespeakProjectEntity>();
    public CouponEntity coupon = new CouponEntity();
    public int status = 0;
    public List<Integer> orderTime = new ArrayList<Integer>();
    public int productType;        //产品类型
    public String id;
    /**
     * 0:未评价
     * 1:已评价
     */
    public int evaluationStatus = 2;
    /**
     * 0:已支付 未确认
     * 1:已支付 已确认
     */
    public int customerConfirmStatus = 0;
    /**
     * Selects the branch in getEvaluation(OrderEntity, ...): 1 and 2 are handled, while -1 and any
     * other value yield an empty label.
     */
    public int relationOrderStatus;
    /**
     * Uses codes 1 to 5 as listed on getPaymentStatus; in getEvaluation, 0 produces no
     * payment-specific label.
     */
    public int paymentStatus;
    /**
     * Has the same type as its parent, so each additional order is parsed with the same defaults
     * and can hold further orders of its own.
     */
    public List<OrderEntity> additionalOrders = new ArrayList<OrderEntity>();
    public String tradeNo;
    public int payCount;
    /*发型师图片右下角*/
    public int hairsresser_image;
    /*右上角修饰图片*/
    public int top_image;
    /*美发师名字*/
    public String hairsresser;
    /*美发师职业*/
    public String job;
    /*订单状态*/
    public String payment_state;
    /*项目图片*/
    public int project_image;
    /*项目名*/
    public String project;
    /*项目创建日期*/
    public String time;
    /*项目原价*/
    public String price1;
    /*优惠券抵扣*/
    public String coupon1;
    /*附加项目价格*/
    public String add_project;
    /*总计*/
    public String total;
    /**
     * Tells the two fixed lists apart: 0 in getOrderList, 1 in getOrderPayList.
     */
    public int type1;
    public int chTag;
    public double discount;
    public double price;
    /**
     * 项目服务时长
     */
    public int serviceTime;
    /**
     * 下单的日期，一般显示在预约详情的星期处
     */
    public long orderDay;
    public long orderStartTime;
    public long orderEndTime;
    public String remark;
    public long ct;
    public long ut;
    public String orderMan;
    public String orderManMobile;
    public int type;
    /**
     * 项目原价
     */
    public double originPrice;
    public double totalPrice;

    /**
     * Any parse exception is caught and logged, and the empty list is returned; a successful parse
     * replaces that list with Gson's result.
     */
    public static List<OrderEntity> getListData(String jsonStr) {
        Gson gson = new Gson();
        List<OrderEntity> orderEntities = new ArrayList<>();
        try {
            orderEntities = gson.fromJson(jsonStr, new TypeToken<List<OrderEntity>>() {
            }.getType());
        } catch (Exception e) {
            Lg.d("解析数据出错");
        }
        return orderEntities;
    }

    /**
     * On a parse exception, a freshly constructed OrderEntity with default values is returned, so
     * callers cannot detect a failure by checking for null.
     */
    public static OrderEntity getObjectData(String jsonStr) {
        Gson gson = new Gson();
        OrderEntity orderEntity = new OrderEntity();
        try {
            orderEntity = gson.fromJson(jsonStr, new TypeToken<OrderEntity>() {
            }.getType());
        } catch (Exception e) {
            Lg.d("解析数据出错");
        }
        return orderEntity;
    }

    /**
     * 1:未付款<br/>
     * 2:已支付<br/>
     * 3:退款中<br/>
     * 4:退款已完成<br/>
     * 5:附加项目为付款
     */
    public static String getPaymentStatus(int payMentStatus) {
        String s = "";
        switch (payMentStatus) {
            case 1:
                s = "未付款";
                break;
            case 2:
                s = "已支付";
                break;
            case 3:
                s = "退款中";
                break;
            case 4:
                s = "退款已完成";
                break;
            case ADDITIONAL_PAYMENT:
                s = "附加项目为付款";
                break;
        }
        return s;
    }

    /**
     * 给评价赋值
     */
    public static String getEvaluation(OrderEntity orderEntity, TextView tv, LinearLayout ll) {
        String evaluationText = "";
        tv.setTextColor(Color.parseColor("#FF234F"));
        ll.setVisibility(View.VISIBLE);
        // A cancelled order (status 4) takes precedence over every other code and skips the
        // relation and payment checks.
        if (orderEntity.status == 4) {
            evaluationText = "已取消";
            tv.setTextColor(Color.parseColor("#9b9b9b"));
        } else {
            switch (orderEntity.relationOrderStatus) {
                default:
                case -1:
                    break;
                case 1:
                    // Set before the inner switch, so paymentStatus values this branch does not
                    // handle, including 0 and 3 to 5, keep the awaiting-payment label.
                    evaluationText = "待支付";
                    switch (orderEntity.paymentStatus) {
                        default:
                        case 0:
                            break;
                        case 1:
                            evaluationText = "待支付";
                            ll.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            // Until the customer confirms, the label follows status: 1 reads as
                            // awaiting service, and any other value as awaiting confirmation.
                            if (orderEntity.customerConfirmStatus == 0) {
                                switch (orderEntity.status) {
                                    default:
                                        evaluationText = "待确认";
                                        break;
                                    case 1:
                                        evaluationText = "待消费";
                                        break;
                                    case 4:
                                        evaluationText = "已取消";
                                        break;
                                }
                            } else if (orderEntity.customerConfirmStatus == 1) {
                                if (orderEntity.evaluationStatus == 0) {
                                    evaluationText = "未评价";
                                    ll.setVisibility(View.VISIBLE);
                                } else {
                                    evaluationText = "已评价";
                                    tv.setTextColor(Color.parseColor("#9b9b9b"));
                                }
                            }
                            break;
                    }

                    break;
                // Unlike branch 1, this branch starts from an empty label and adds refund and
                // additional-payment cases; paymentStatus 0 or an unknown value returns an empty
                // string.
                case 2:
                    switch (orderEntity.paymentStatus) {
                        default:
                        case 0:
                            break;
                        case 1:
                            evaluationText = "待支付";
                            ll.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            if (orderEntity.customerConfirmStatus == 0) {
                                switch (orderEntity.status) {
                                    default:
                                        evaluationText = "待确认";
                                        break;
                                    case 1:
                                        evaluationText = "待消费";
                                        break;
                                    case 4:
                                        evaluationText = "已取消";
                                        break;
                                }
                            } else if (orderEntity.customerConfirmStatus == 1) {
                                if (orderEntity.evaluationStatus == 0) {
                                    evaluationText = "未评价";
                                    ll.setVisibility(View.VISIBLE);
                                } else {
                                    evaluationText = "已评价";
                                    tv.setTextColor(Color.parseColor("#9b9b9b"));
                                }
                            }
                            break;
                        // Both refund states hide ll; the completed refund also mutes the text to
                        // #9b9b9b.
                        case 3:
                            evaluationText = "退款中";
                            ll.setVisibility(View.GONE);
                            break;
                        case 4:
                            evaluationText = "已退款";
                            tv.setTextColor(Color.parseColor("#9b9b9b"));
                            ll.setVisibility(View.GONE);
                            break;
                        case ADDITIONAL_PAYMENT:
                            evaluationText = "附加项目待付款";
                            tv.setTextColor(Color.parseColor("#525252"));
                            ll.setVisibility(View.VISIBLE);
                            break;
                    }
                    break;
            }
        }
        return evaluationText;
    }

    /**
     * Takes raw codes instead of an order and, unlike the other overload, does not reset tv or ll
     * first, so paths that set nothing leave the views as they were. relationOrderStatus 1 returns
     * the awaiting-payment label at once without touching the views. Example: relationOrderStatus
     * 0, paymentStatus 2, evaluationStatus 0 and status 3 give the awaiting-evaluation label; with
     * status 1 instead, the label is awaiting completion.
     */
    public static String getEvaluation(int relationOrderStatus, int paymentStatus, int evaluationStatus, int status, TextView tv, LinearLayout ll) {
        String evaluationText = "";
        if (relationOrderStatus == 1) {
            evaluationText = "等待支付";
        } else {
            switch (paymentStatus) {
                default:
                case 0:
                    break;
                case 1:
                    evaluationText = "等待支付";
                    tv.setTextColor(Color.parseColor("#FF234F"));
                    ll.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // An evaluationStatus other than 0 or 1, such as the field default 2, leaves
                    // the label empty and the views unchanged.
                    switch (evaluationStatus) {
                        default:
                            break;
                        case 0:
                            switch (status) {
                                default:
                                    evaluationText = "等待完成";
                                    break;
                                case 2:
                                case 3:
                                    evaluationText = "等待评价";
                                    break;
                            }
                            tv.setTextColor(Color.parseColor("#FF234F"));
                            ll.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            evaluationText = "已评价";
                            tv.setTextColor(Color.parseColor("#525252"));
                            break;
                    }
                    break;
                case 3:
                    evaluationText = "退款中";
                    tv.setTextColor(Color.parseColor("#FF234F"));
                    ll.setVisibility(View.GONE);
                    break;
                case 4:
                    evaluationText = "退款已完成";
                    tv.setTextColor(Color.parseColor("#FF234F"));
                    ll.setVisibility(View.GONE);
                    break;
                case ADDITIONAL_PAYMENT:
                    evaluationText = "附加项目待付款";
                    tv.setTextColor(Color.parseColor("#525252"));
                    ll.setVisibility(View.VISIBLE);
                    break;
            }
        }
        return evaluationText;
    }

    /**
     * Only code 2 changes tv's color; code 4 and any unlisted value return an empty string.
     */
    public static String getStatus(int status, TextView tv) {
        String statusText = "";
        switch (status) {
            default:
                break;
            case 1:
                statusText = "已支付";
                break;
            //未付款
            case 2:
                statusText = "代付款";
                tv.setTextColor(Color.parseColor("#FF234F"));
                break;
            //退款中
            case 3:
                statusText = "退款";
                break;
            //已取消
            case 4:
                statusText = "";
                break;
            //已删除
            case 5:
                statusText = "删除";
                break;
            //等待退款
            case 6:
                statusText = "等待退款";
                break;
            //退款成功
            case 7:
                statusText = "退款成功";
                break;
            //交易成功
            case 8:
                statusText = "交易成功";
                break;
            //新增项目自动取消
            case 9:
                statusText = "新增项目自动取消";
                break;
        }
        return statusText;
    }

    /**
     * Returns ten identical entries built from fixed strings and drawables, all with type1 0; each
     * call builds new objects.
     */
    public static List<OrderEntity> getOrderList() {
        List<OrderEntity> orderEntities = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            OrderEntity orderEntity = new OrderEntity();
            orderEntity.hairsresser_image = R.drawable.test_hairsresser_img;
            orderEntity.top_image = R.drawable.adapter_order_glod;
            orderEntity.hairsresser = "小林";
            orderEntity.job = "首席";
            orderEntity.payment_state = "等待支付";
            orderEntity.project_image = R.drawable.test_order_product_img;
            orderEntity.project = "洗剪";
            orderEntity.time = "2015-02-10";
            orderEntity.price1 = "￥222";
            orderEntity.coupon1 = "￥22";
            orderEntity.add_project = "￥22";
            orderEntity.total = "￥333";
            orderEntity.type1 = 0;
            orderEntities.add(orderEntity);
        }
        return orderEntities;
    }

    /**
     * Same as getOrderList except for the label text, type1 1 and chTag 0.
     */
    public static List<OrderEntity> getOrderPayList() {
        List<OrderEntity> orderEntities = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            OrderEntity orderEntity = new OrderEntity();
            orderEntity.hairsresser_image = R.drawable.test_hairsresser_img;
            orderEntity.top_image = R.drawable.adapter_order_glod;
            orderEntity.hairsresser = "小林";
            orderEntity.job = "首席";
            orderEntity.payment_state = "等待评价";
            orderEntity.project_image = R.drawable.test_order_product_img;
            orderEntity.project = "洗剪";
            orderEntity.time = "2015-02-10";
            orderEntity.price1 = "￥222";
            orderEntity.coupon1 = "￥22";
            orderEntity.add_project = "￥22";
            orderEntity.total = "￥333";
            orderEntity.type1 = 1;
            orderEntity.chTag = 0;
            orderEntities.add(orderEntity);
        }
        return orderEntities;
    }

    /**
     * A lighter record with only an image, name, time and price; getProjects returns two identical
     * entries built from fixed values.
     */
    public static class Project {
        public int project_image;
        public String project;
        public String time;
        public String price;

        public static List<Project> getProjects() {
            List<Project> projects = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                Project project = new Project();
                project.project_image = R.drawable.test_order_product_img;
                project.project = "洗剪";
                project.time = "2015-02-10";
                project.price = "￥222";
                projects.add(project);
            }
            return projects;
        }
    }
}
