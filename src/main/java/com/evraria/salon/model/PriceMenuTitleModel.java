/*
 * Holds one price menu heading, identified by its id for equality and hashing.
 */
package com.evraria.salon.model;

import android.text.TextUtils;

import com.evraria.salonlibrary.model.BaseModel;

public class PriceMenuTitleModel extends BaseModel {
    public String id;
    public String type;
    public String title;
    public String icon;
    public String intro;
    public String desc;


    @Override
    public int hashCode() {
        return null == id ? super.hashCode() : id.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // A null id on this side makes it unequal to everything, itself included. Otherwise the
        // ids are compared, so another heading whose id is null never matches.
        if (!(o instanceof PriceMenuTitleModel)) {
            return false;
        }

        if(null == this.id) {
            return false;
        }

        return this.id.equals(((PriceMenuTitleModel) o).id);
    }
}
