/*
 * Deal order with ids, status display fields, prices and a key-value detail list, identified by
 * orderId.
 */
package com.evraria.salon.model;

import android.text.TextUtils;

import com.evraria.salonlibrary.model.BaseModel;
import com.evraria.salonlibrary.model.KeyValueModel;

import java.util.ArrayList;
import java.util.List;

public class DealOrderModel extends BaseModel {
    public String orderId;
    public String tradeNo;
    public int status;
    public String statusName;
    public String statusColor;
    public String btnName;
    public String dealName;
    public String dealGroupId;
    public String dealExpireTime;
    public String orderTime;
    public String vtimeTag;
    public double price;
    public double refundPrice;
    private List<KeyValueModel> kvList;

    /**
     * An empty list is created and stored on the first call.
     */
    public List<KeyValueModel> getKvList() {
        if (kvList == null)
            kvList = new ArrayList<>();

        return kvList;
    }

    @Override
    public int hashCode() {
        // Gives the same result as the 31 * 1 + hash form used elsewhere; a null orderId hashes to
        // 31.
        return 31 + (orderId == null ? 0 : orderId.hashCode());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DealOrderModel))
            return false;
        if (o == this)
            return true;

        // An empty orderId makes equals false for any other instance, while hashCode still returns
        // that id's hash.
        if (!TextUtils.isEmpty(orderId))
            return orderId.equals(((DealOrderModel) o).orderId);

        return false;
    }
}
