/*
 * Pairs an integer type with a string value; nothing here ties them together.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

public class TypeValueModel extends BaseModel {
    public int type;
    public String value;
}
