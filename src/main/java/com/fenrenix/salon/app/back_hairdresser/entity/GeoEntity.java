/*
 * Holds a location as a type string, an x and a y coordinate, and a separate coordinates array of
 * strings. The two constructors either leave everything at defaults or set all four fields.
 */
package com.fenrenix.salon.app.back_hairdresser.entity;

import java.io.Serializable;

/**
 * 地址实体类
 */
public class GeoEntity implements Serializable {
    public String type;
    public double x;
    public double y;
    public String[] coordinates;

    public GeoEntity(){}

    public GeoEntity(String type, double x, double y, String[] coordinates) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.coordinates = coordinates;
    }
}
