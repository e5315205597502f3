/*
 * Maps the numeric payStatus to a display label through a chain of checks.
 */
package com.evraria.salon.model;

import com.evraria.salon.util.DSUtils;
import com.evraria.salonlibrary.model.BaseModel;

/**
 * 购卡/充值卡 订单Model
 */
public class CardOrderModel extends BaseModel {
    public String orderName;
    public String orderTime;
    public String cardNo;
    public double payPrice;
    public int payStatus;//1 未支付 2支付中 3已付款 4退款中 5退款完成
    public double refundPrice;

    /**
     * Codes 1 to 5 each map to a fixed label, and 5 also appends refundPrice formatted by
     * DSUtils.formatRMBPrice; any other code, including the default 0, yields an empty string.
     */
    public String getPayStatus() {
        if (payStatus == 1)
            return "未支付";
        if (payStatus == 2)
            return "支付中";
        if (payStatus == 3)
            return "已付款";
        if (payStatus == 4)
            return "退款中";
        if (payStatus == 5)
            return "退款完成" + DSUtils.formatRMBPrice(refundPrice);

        return "";
    }
}
