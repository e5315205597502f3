/*
 * Holds a promotion entry's id, name, category, current and original float prices, and image.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

public class PromoModel extends BaseModel {
    public String id;
    public String name;
    public int category;
    public float price;
    public float originPrice;
    public String itemImg;
}
