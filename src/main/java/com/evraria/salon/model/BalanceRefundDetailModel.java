/*
 * Read-only record of a balance refund: amount, status and apply time are all kept as strings and
 * returned unchanged, with no setters.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

public class BalanceRefundDetailModel extends BaseModel {
    private String refundAmount;
    private String refundStatus;  //退款状态
    private String applyTime;

    public String getRefundAmount() {
        return refundAmount;
    }

    public String getRefundStatus() {
        return refundStatus;
    }

    public String getApplyTime() {
        return applyTime;
    }
}
