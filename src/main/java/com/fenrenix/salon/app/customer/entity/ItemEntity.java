/*
 * Serializable item with id, name, price, time and an int type. TYPE_MAIN is 1 and TYPE_APPEND is
 * 2.
 */
package com.fenrenix.salon.app.customer.entity;

import java.io.Serializable;

public class ItemEntity implements Serializable {

    public static final int TYPE_MAIN = 0x001;
    public static final int TYPE_APPEND = 0x002;

    public String id;
    public String name;
    public double price;
    public int type;
    public int time;


}
