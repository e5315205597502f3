/*
 * Holds payment price figures for a set of service items. items() creates and stores an empty list
 * on first access, so items added through it stay on this model.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class PayItemModel extends BaseModel {

    public double totalPrice;
    public double dealcardPrice;
    private ArrayList<ServiceItemModel> items;
    public double discount; // 减免
    public double promoDiscount; // 活动减免

    public List<ServiceItemModel> items() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }
}
