/*
 * Holds one salon order as plain public fields plus lazily created child objects and lists, so
 * callers can read hairdresser, product, items, categories, add-on orders and actions without null
 * checks. Server action codes map to the OrderEventAction enum, and getActionByEvent searches the
 * action list through that mapping. toPayMessage copies the order's id, hairdresser, shop, time
 * and service items into a PayMessage.
 */
package com.evraria.salon.model;

import com.fenrenix.salon.app.customer.ui.activity.bespeak.PayMessage;
import com.evraria.salonlibrary.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class OrderModel extends BaseModel {
    public String id;
    public String tradeNo;
    public String orderMan;
    public String orderManMobile;
    public String cscMobile;
    public int serviceTime;
    public int orderHourTime;
    public String content;
    public double price; //价格
    public double originPrice;  //原始价格
    public double discount;  //减免
    public double additionalPrice; //额外费用
    public double totalPrice;
    public String serviceTips;
    public String serviceAddress;
    public int status;
    public String createTimeStr;  //创建时间 文本
    public int bizType;
    public int productType;

    /**
     * Accepts null; the next getHairdresser call then replaces it with an empty HairdresserModel.
     */
    public void setHairdresser(HairdresserModel hairdresser) {
        this.hairdresser = hairdresser;
    }

    private HairdresserModel hairdresser;

    /**
     * Never returns null: an absent hairdresser is replaced by an empty one, which is stored and
     * reused on later calls.
     */
    public HairdresserModel getHairdresser() {
        if (hairdresser == null) {
            hairdresser = new HairdresserModel();
        }
        return hairdresser;
    }

    private ProductModel product;

    public ProductModel getProduct() {
        if (product == null) {
            product = new ProductModel();
        }
        return product;
    }

    /**
     * Starts as an empty list, but getItems still guards against the field being null, as the
     * other list getters here do.
     */
    private List<ServiceItemModel> items = new ArrayList<ServiceItemModel>();
    private List<ServiceItemModel.CategoryModel> itemCategories;

    /**
     * Lazily creates and keeps an empty list, so entries added through the returned list stay on
     * this order.
     */
    public List<ServiceItemModel.CategoryModel> itemCategories() {
        if (itemCategories == null)
            itemCategories = new ArrayList<>();
        return itemCategories;
    }

    public List<ServiceItemModel> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    /**
     * Follow-up orders attached to this one, with the same lazy non-null rule as getItems.
     */
    private List<OrderModel> additionalOrders = new ArrayList<OrderModel>();

    public List<OrderModel> getAdditionalOrders() {
        if (additionalOrders == null) {
            additionalOrders = new ArrayList<>();
        }
        return additionalOrders;
    }

    public int type;
    public int evaluationStatus;
    public int paymentStatus;
    public String originalOrderId;
    public long confirmExpirationTime;
    public int customerConfirmStatus;
    public boolean supportRefund;
    public String stageName;//支付状态名称
    public String stageColor;
    public String orderDay;
    public String orderDayHM;

    /**
     * Action kinds with fixed numeric codes that match OrderAction.actionType.
     */
    public enum OrderEventAction {
        NONE(0),
        CANCEL_ORDER(1),  //取消订单
        WAITING_PAY(2),  //待付款
        WAITING_CONFIRM(3),  //确定订单
        WAITING_EVALUATE(4),  //评论
        REFUND_FLOW(5),  //退款流程
        EVALUATE_DETAIL(6),  //查看评论
        APPLY_REFUND(7),  //申请退款
        BOOKING_AGAIN(8),  //再次预约
        ;
        public int value;


        OrderEventAction(int i) {
            value = i;
        }

        /**
         * Maps a code to its constant. Any code outside 1 to 8, including 0 and negative values,
         * yields NONE rather than an error.
         */
        public static OrderEventAction fromValue(int value) {
            switch (value) {
                case 1:
                    return CANCEL_ORDER;
                case 2:
                    return WAITING_PAY;
                case 3:
                    return WAITING_CONFIRM;
                case 4:
                    return WAITING_EVALUATE;
                case 5:
                    return REFUND_FLOW;
                case 6:
                    return EVALUATE_DETAIL;
                case 7:
                    return APPLY_REFUND;
                case 8:
                    return BOOKING_AGAIN;
            }
            return NONE;
        }
    }

    private List<OrderAction> actions = new ArrayList<>();

    public static class OrderAction extends BaseModel {
        public int actionType;
        public String actionName;
    }

    public List<OrderAction> getActions() {
        if (actions == null) {
            actions = new ArrayList<>();
        }
        return actions;
    }

    /**
     * Returns the first action whose type code maps to the given event, or null if none does.
     * Unknown codes map to NONE, so asking for NONE matches, for example, an action with
     * actionType 0 or 9.
     */
    public OrderAction getActionByEvent(OrderEventAction event) {
        for (OrderAction action : getActions()) {
            if (OrderEventAction.fromValue(action.actionType) == event) {
                return action;
            }
        }
        return null;
    }


    /**
     * Builds a fresh PayMessage on each call. Hairdresser and shop values come through
     * getHairdresser, so an order without a hairdresser still yields a message with empty fields.
     * The shop address is taken from this order's serviceAddress.
     */
    public PayMessage toPayMessage() {
        PayMessage payMessage = new PayMessage();
        payMessage.orderid = id;
        payMessage.hairdresser().id = getHairdresser().id;
        payMessage.hairdresser().name = getHairdresser().name;
        payMessage.hairdresser().icon = getHairdresser().icon;
        payMessage.hairdresser().getShop().brandName = getHairdresser().getShop().brandName;
        payMessage.hairdresser().getShop().shopAddress = serviceAddress;
        payMessage.showOrderDay = orderDayHM;
        // Set to 2 on every call; this order's own productType field is not copied.
        payMessage.productType = 2;
        payMessage.type = this.type;
        // Passes each service item, in list order, to PayMessage.addItem.
        for (ServiceItemModel item : getItems()) {
            payMessage.addItem(item);
        }
        return payMessage;
    }
}
