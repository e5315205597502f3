/*
 * Describes a booking order with two sets of fields. The snake_case display fields are filled by
 * the long constructor and by getTestData. The camelCase fields are filled by Gson from JSON and
 * include nested product, customer, hairdresser, assistants, items and additional orders. Static
 * helpers parse a JSON array (getOrderList) or a single object (getRecent) and turn numeric status
 * codes into Chinese labels. Several constant groups reuse the same numbers with different
 * meanings, so read a value such as 1 against the constant group of the field it came from.
 */
package com.fenrenix.salon.app.back_hairdresser.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.customer.entity.EvaluationEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderEntity implements Serializable {

    /**
     * Codes for the state field; unlike the STATUS_* codes below, these start at 0.
     */
    public static final int ORDER_STATE_WAIT = 0;                                   // 理发师未操作预约 若一天未操作测自动取消
    public static final int ORDER_STATE_BUSY = 1;                                   // 理发师已操作预约

    /**
     * Codes for pay_state, starting at 0; paymentStatus uses the PAYMENT_STATUS_* codes, which
     * start at 1.
     */
    public static final int PAY_STATE_NO_PAY = 0;                                   // 未支付
    public static final int PAY_STATE_PAID = 1;                                     // 已支付


    /**
     * Codes for level1, matching the 0/1/2 meaning given on that field.
     */
    public static final int LEVEL1_1 = 0;                                           // 首席
    public static final int LEVEL1_2 = 1;                                           // 中级
    public static final int LEVEL1_3 = 2;                                           // 初级

    public String hairdresser_img;                                                  // 理发师头像
    public String hairdresser_nick;                                                 // 理发师昵称
    public int level1;                                                              // 理发师职位:0:首席,1:中级,2:初级
    public String level2;                                                           // 理发师等级Str
    public int state;                                                               // 预约状态:0:: 理发师未操作预约 若一天未操作测自动取消;1:理发师已操作预约
    public long time;                                                               // 下单时间

    public String order_id;                                                         // 订单编号
    public String user_header;                                                      // 客人头像
    public String user_nick;                                                        // 客人昵称
    public String user_phone;                                                       // 手机号

    public int pay_state;                                                           // 支付状态:0:未支付,1:已支付

    public String modeling_img;                                                     // 套餐图片
    public String modeling_name;                                                    // 套餐名称
    public long service_time;                                                       // 服务时间
    public String service_duration;                                                 // 服务时长
    public double add_cost;                                                         // 额外费用
    public String remarks;                                                          // 备注
    public String wash_worker;                                                      // 洗发助理
    public String assistant;                                                        // 助理
    public String add_item;                                                         // 追加项目，多个用“/”隔开

    /**
     * Codes for the camelCase fields. getPaymentStatusStr reads the PAYMENT_STATUS_* values and
     * getStatusStr reads the STATUS_* values. ARREARAGE to REFUND_COMPLETED reuse 1 to 4, and
     * ADDITIONAL_PAYMENT continues at 5.
     */
    public final static int PRODUCT_TYPE_COMMON = 1;
    public final static int PRODUCT_TYPE_ITEM = 2;
    public final static int TYPE_MAIN = 1;
    public final static int TYPE_APPEND = 2;
    public final static int PAYMENT_STATUS_NO_PAY = 1;
    public final static int PAYMENT_STATUS_PAID = 2;
    public final static int PAYMENT_STATUS_REFUND_ING = 3;
    public final static int PAYMENT_STATUS_REFUND_COMPLETE = 4;
    public final static int RELATIONADD = 1;
    public final static int RELATIONSTATE = 2;
    public final static int STATUS_DELETE = 0;
    public final static int STATUS_WAIT = 1;
    public final static int STATUS_ING = 2;
    public final static int STATUS_COMPLETE = 3;
    public final static int STATUS_CANCEL = 4;
    public final static int ARREARAGE = 1;
    public final static int PAYMENT = 2;
    public final static int REFUND = 3;
    public final static int REFUND_COMPLETED = 4;
    public final static int EVALUATION_STATUS_NO = 0;
    public final static int EVALUATION_STATUS_YES = 1;
    public final static int ADDITIONAL_PAYMENT = 5;
    public String id;
    /**
     * Gson builds orders through the no-arg constructor, so these initializers also run during
     * parsing. A key missing from the JSON therefore leaves product, items, orderTime and
     * additionalOrders non-null and empty, but an explicit JSON null still overwrites them with
     * null.
     */
    public ProductEntity product = new ProductEntity();
    public CustomerEntity customer;
    public BespeakHairdresserEntity hairdresser;
    public List<ItemEntity> items = new ArrayList<>();
    public long orderStartTime;
    public int price;
    public int totalPrice;
    public int payCount;
    public int serviceTime;
    public int status;
    public AssistantEntity dyeAssistant;
    public AssistantEntity washAssistant;
    public List<Integer> orderTime = new ArrayList<>();
    public int productType;
    public List<OrderEntity> additionalOrders = new ArrayList<>();
    public int type;
    public int evaluationStatus;
    public long ut;
    public long ct;
    public long orderDay;
    public long orderEndTime;
    public String remark;
    public String orderMan;
    public String orderManMobile;
    public int paymentStatus;
    public int relationOrderStatus;
    public EvaluationEntity evaluation;


    public OrderEntity(){

    }

    /**
     * Assigns the legacy display fields for hairdresser, user, modeling, cost and staff names. The
     * camelCase order fields such as status, totalPrice and items keep their defaults.
     */
    public OrderEntity(String hairdresser_img, String hairdresser_nick, int level1, String level2, int state, long time,
                       String order_id, String user_header, int pay_state, String user_nick, String user_phone,
                       String modeling_img, String modeling_name, double price, long service_time, String service_duration,
                       String remarks, String add_item, double add_cost, String wash_worker, String assistant) {
        this.hairdresser_img = hairdresser_img;
        this.hairdresser_nick = hairdresser_nick;
        this.level1 = level1;
        this.level2 = level2;
        this.state = state;
        this.time = time;

        this.order_id = order_id;
        this.user_header = user_header;
        this.pay_state = pay_state;
        this.user_nick = user_nick;
        this.user_phone = user_phone;

        this.modeling_img = modeling_img;
        this.modeling_name = modeling_name;
        this.service_time = service_time;
        this.service_duration = service_duration;
        this.add_cost = add_cost;
        this.remarks = remarks;
        this.wash_worker = wash_worker;
        this.assistant = assistant;
        this.add_item = add_item;

    }

    /**
     * Parses a JSON array of orders. A parse exception is logged through Lg.e and the empty list
     * created first is returned.
     */
    public static List<OrderEntity> getOrderList(String data) {
        List<OrderEntity> orderList = new ArrayList<>();
        Gson gson = new Gson();
        try {
            orderList = gson.fromJson(data, new TypeToken<List<OrderEntity>>() {
            }.getType());
        } catch (Exception e) {
            Lg.e("解析数据出错");
        }
        return orderList;
    }

    /**
     * Parses one order object and skips Gson when CheckUtil.isEmpty reports the input empty. In
     * that case, or on a parse exception, the caller gets the blank OrderEntity created on entry,
     * with its empty collection defaults.
     */
    public static OrderEntity getRecent(String jsonData) {
        OrderEntity realTimeEntity = new OrderEntity();
        if (!CheckUtil.isEmpty(jsonData)) {
            Gson gson = new Gson();
            try {
                realTimeEntity = gson.fromJson(jsonData, OrderEntity.class);
            } catch (Exception e) {
                Lg.e("error", "数据解析出错！");
            }
        }
        return realTimeEntity;
    }

    /**
     * Math.random()*10 lies in [0,10), and the cast truncates before % applies, so the result runs
     * from 0 to max-1 when max is at most 10 and from 0 to 9 beyond that. For max 3, 7.4 becomes
     * 7, and 7 % 3 gives 1. The value 0 comes from 0, 3, 6 and 9, so it is the most frequent. A
     * max of 0 throws ArithmeticException.
     */
    public static int getRandomNum(int max) {
        double num = Math.random()*10;
        return (int)num%max;
    }

    /**
     * Expects the PAYMENT_STATUS_* codes: 2 gives 已付款 and 4 gives 已退款. Any other value, including
     * the PAY_STATE_* codes 0 and 1, falls back to 未付款.
     */
    public static String getPaymentStatusStr(int paymentStatus) {
        String str = "未付款";
        switch (paymentStatus) {
            case PAYMENT_STATUS_NO_PAY:
                str = "未付款";
                break;
            case PAYMENT_STATUS_PAID:
                str = "已付款";
                break;
            case PAYMENT_STATUS_REFUND_ING:
                str = "退款中";
                break;
            case PAYMENT_STATUS_REFUND_COMPLETE:
                str = "已退款";
                break;
        }
        return str;
    }

    /**
     * Expects the STATUS_* codes 0 to 4; for example, 3 gives 已完成. Unmatched values fall back to
     * 等待中..., the same label as STATUS_WAIT.
     */
    public static String getStatusStr(int status) {
        String str = "等待中...";
        switch (status) {
            case STATUS_DELETE:
                str = "已删除";
                break;
            case STATUS_WAIT:
                str = "等待中...";
                break;
            case STATUS_ING:
                str = "进行中...";
                break;
            case STATUS_COMPLETE:
                str = "已完成";
                break;
            case STATUS_CANCEL:
                str = "已取消";
                break;
        }
        return str;
    }


    /**
     * 测试数据
     */
    public static OrderEntity getTestData() {
        // Builds a sample with only the legacy display fields and price set. level1 and state come
        // from getRandomNum and range over 0 to 2 and over 0 or 1, so repeated calls can give
        // different values for those two fields.
        OrderEntity orderEntity = new OrderEntity();
        orderEntity.hairdresser_img = "";
        orderEntity.hairdresser_nick = "Angel";
        orderEntity.level1 = getRandomNum(3);
        orderEntity.level2 = "首席";
        orderEntity.state = getRandomNum(2);
        orderEntity.time = 1234567890;
        orderEntity.order_id = "8888880000";
        orderEntity.user_header = "";
        orderEntity.user_nick = "baby";
        orderEntity.user_phone = "13800138000";
        orderEntity.pay_state = OrderEntity.PAY_STATE_PAID;
        orderEntity.modeling_img = "";
        orderEntity.modeling_name = "韩式罗圈发型";
        orderEntity.price = 400;
        orderEntity.service_time = 1234567890;
        orderEntity.service_duration = "3小时30分钟";
        orderEntity.add_cost = 50;
        orderEntity.remarks = "请美发师手下留情";
        orderEntity.wash_worker = "Tony";
        orderEntity.assistant = "Ann";

        return orderEntity;
    }
}
