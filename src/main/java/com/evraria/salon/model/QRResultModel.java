/*
 * Carries a QR payment result: the code, an image link, the order and its extension entries.
 * getOrderExtends and getOrder store an empty list or a new OrderModel when the field is null, so
 * repeated calls return that same instance.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class QRResultModel extends BaseModel {

    public List<PayResultModel.OrderExtendModel> orderExtends;
    public String qrCode;
    private OrderModel order;
    public String imgUrl;

    public List<PayResultModel.OrderExtendModel> getOrderExtends() {
        if (orderExtends == null) orderExtends = new ArrayList<>();
        return orderExtends;
    }

    public OrderModel getOrder() {
        if (order == null) order = new OrderModel();
        return order;
    }
}
