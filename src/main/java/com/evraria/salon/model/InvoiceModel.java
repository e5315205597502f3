/*
 * Describes an order that can be invoiced, with name, shop, paid amount and buy time, keyed by
 * orderId.
 */
package com.evraria.salon.model;

import android.text.TextUtils;

import com.evraria.salonlibrary.model.BaseModel;

public class InvoiceModel extends BaseModel {

    public String name;

    public String orderId;

    public String shopName;

    public double realPayAmount;

    public String buyTime;

    @Override
    public int hashCode() {
        return orderId == null ? super.hashCode() : orderId.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof InvoiceModel)) {
            return false;
        }
        InvoiceModel city = (InvoiceModel) o;
        // Orders are equal only when both orderIds are non-empty and match. hashCode uses orderId
        // whenever it is non-null.
        if (!TextUtils.isEmpty(city.orderId) && !TextUtils.isEmpty(orderId)) {
            return city.orderId.equals(orderId);
        }
        return false;
    }

}
