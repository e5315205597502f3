/*
 * Holds one picked value, which getCurrentVale returns unchanged, null included.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

public class PickModel extends BaseModel {
    public String value;

    public String getCurrentVale() {
        return value;
    }
}
