/*
 * Pairs a BaseListModel of shops with an array of district key-value entries. Both accessors store
 * an empty list or a zero-length array when the field is null, so callers always get a value.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.BaseModel;
import com.evraria.salonlibrary.model.KeyValueModel;

public class DealGroupSelectShopModel extends BaseModel {
    private BaseListModel<ShopModel> shopList;
    private KeyValueModel[] districtList;

    public BaseListModel<ShopModel> shopList() {
        if (shopList == null)
            shopList = new BaseListModel<>();
        return shopList;
    }

    public KeyValueModel[] districtList() {
        if (districtList == null)
            districtList = new KeyValueModel[0];
        return districtList;
    }
}
