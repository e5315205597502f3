/*
 * Holds a product category's name and image plus key/value pairs that toBundle turns into an
 * Android Bundle of string extras.
 */
package com.evraria.salon.model;

import android.os.Bundle;

import com.evraria.salonlibrary.model.BaseModel;
import com.evraria.salonlibrary.model.KeyValueModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品分类
 */
public class HomeProductCategoryModel extends BaseModel {
    private List<KeyValueModel> selectList;

    public String name;
    public String img;

    public List<KeyValueModel> selectList() {
        if (selectList == null) {
            selectList = new ArrayList<KeyValueModel>();
        }
        return selectList;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        for (KeyValueModel item : selectList()) {
            // Pairs with a null key or value are skipped. Keys are lowercased, so "Type" becomes
            // "type", and a later key that lowercases the same overwrites the earlier one.
            if (item.key != null && item.value != null) {
                bundle.putString(item.key.toLowerCase(), item.value);
            }
        }
        return bundle;
    }

}
