/*
 * Base service item of a hairdresser; every field starts as an empty string rather than null.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

public class HairdresserBaseItemModel extends BaseModel {
    public String name = "";
    public String price = "";
    public String originPrice = "";
    public String itemId = "";
}
