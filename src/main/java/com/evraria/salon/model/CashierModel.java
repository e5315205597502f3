/*
 * Plain public-field holder for a checkout title, price, description and remaining time.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

public class CashierModel extends BaseModel {
    public String title;
    public double price;
    public String desc;
    public long leftTime;
}
