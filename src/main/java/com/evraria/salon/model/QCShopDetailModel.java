/*
 * Holds a shop's detail response: the shop, its service items, rating scores and evaluations. The
 * accessors for the shop, items and evaluations store an empty shop or zero-length array when the
 * field is null, so callers can read them without null checks.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

public class QCShopDetailModel extends BaseModel {
    private ShopModel shop;
    private ServiceItemModel[] items;
    public int totalEvaCount;
    public float totalScore;
    public float skillScore;
    public float serviceScore;
    private EvaluateModel[] evaluations;

    public QCShopDetailModel() {
    }

    public ShopModel shop() {
        if (shop == null) shop = new ShopModel();
        return shop;
    }

    public ServiceItemModel[] serviceItems() {
        if (items == null) items = new ServiceItemModel[0];
        return items;
    }

    public EvaluateModel[] evaluations() {
        if (evaluations == null) evaluations = new EvaluateModel[0];
        return evaluations;
    }
}
