/*
 * Holds one sort option: a label and a numeric type. Equality and hashing use the type alone, so
 * two options with different labels but the same type are treated as the same.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

public class SortModel extends BaseModel {

    /**
     * name : 综合排序
     * type : 1
     */
    public String name;
    public int type;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    /**
     * Builds a new instance on each call, with type 1 and the overall-sort label.
     */
    public static SortModel getDefault() {
        SortModel sortModel = new SortModel();
        sortModel.name = "综合排序";
        sortModel.type = 1;
        return sortModel;
    }

    @Override
    public int hashCode() {
        // Returning type keeps the hash consistent with equals, which also compares only type.
        return type;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SortModel)) return false;
        SortModel that = (SortModel) obj;
        return this.type == that.type;
    }
}
