/*
 * Describes the result of a payment: status codes, order and shop details, extra order entries and
 * an action button, with lazy non-null accessors for the nested parts. payStatus drives isSuccess
 * and isFail, and these choose the default status line and message when the server sent none.
 */
package com.evraria.salon.model;

import android.text.TextUtils;

import com.evraria.salonlibrary.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class PayResultModel extends BaseModel {
    private String payStatusDesc;

    public static class OrderExtendModel extends BaseModel {
        public int type;
        public String imgURL;
        public String bizId;
        public String content;
        public String url;
        public double price;
    }

    private ActionModel actionBtn;

    /**
     * A non-static inner class, so each instance belongs to an enclosing PayResultModel;
     * getActionBtn creates it on this instance.
     */
    public class ActionModel extends BaseModel {
        public String url;
        public String name;
    }

    private List<OrderExtendModel> orderExtends;
    private OrderExtendModel orderExtend;

    public ActionModel getActionBtn() {
        if (actionBtn == null) {
            actionBtn = new ActionModel();
        }
        return actionBtn;
    }

    public OrderExtendModel orderExtend() {
        if (orderExtend == null) {
            orderExtend = new OrderExtendModel();
        }
        return orderExtend;
    }

    public List<OrderExtendModel> getOrderExtends() {
        if (orderExtends == null) {
            orderExtends = new ArrayList<>();
        }
        return orderExtends;
    }

    /**
     * When no description is set, picks a success, failure or still-processing text from payStatus
     * and stores it, so later changes to payStatus do not change it. Example: payStatus 3 makes
     * isFail true, and the failure text is cached.
     */
    public String getPayStatusDesc() {
        if (TextUtils.isEmpty(payStatusDesc)) {
            if (isSuccess()) {
                payStatusDesc = "支付成功";
            } else if (isFail()) {
                payStatusDesc = "很抱歉，交易失败";
            } else {
                payStatusDesc = "支付处理中";
            }
        }
        return payStatusDesc;
    }

    private ShopModel shop;

    public ShopModel shop() {
        if (shop == null) {
            shop = new ShopModel();
        }
        return shop;
    }

    private String message;

    /**
     * Follows the same fallback and caching rule as getPayStatusDesc, but chooses a follow-up hint
     * instead of a status line.
     */
    public String getMessage() {
        if (TextUtils.isEmpty(message)) {
            if (isSuccess()) {
                message = "可在订单详情页查看订单";
            } else if (isFail()) {
                message = "您的钱款会自动退回您的账上";
            } else {
                message = "订单处理结果稍有延迟，请耐心等待";
            }
        }
        return message;

    }

    public String hairdresserName;
    public int orderType;

    public String orderId;
    public int payStatus;
    public int status;
    public long orderStartTime;
    public long orderEndTime;
    public String cardNumber;

    //订单完成
    public boolean isSuccess() {
        // Only payStatus 2 counts as success.
        return payStatus == 2;
    }

    //交易失败
    public boolean isFail() {
        // Codes 3 and 4 count as failure. The text getters treat any code other than 2, 3 and 4 as
        // still processing.
        return payStatus == 3 || payStatus == 4;
    }

}
