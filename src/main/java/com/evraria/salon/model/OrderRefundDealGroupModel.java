/*
 * Holds a refund line whose presence is judged by its title: isRefund is true only for a non-empty
 * title, whatever refundAmount holds.
 */
package com.evraria.salon.model;

import android.text.TextUtils;

import com.evraria.salonlibrary.model.BaseModel;

public class OrderRefundDealGroupModel extends BaseModel {

    public String title;
    public double refundAmount;

    public boolean isRefund() {
        return !TextUtils.isEmpty(title);
    }
}
