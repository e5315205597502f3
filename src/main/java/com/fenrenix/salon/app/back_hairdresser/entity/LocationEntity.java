/*
 * Plain serializable holder for a place: display name, street address, city and a nested
 * GeoEntity, created empty or filled through the four-argument constructor.
 */
package com.fenrenix.salon.app.back_hairdresser.entity;

import java.io.Serializable;

public class LocationEntity  implements Serializable{
    public String name;
    public String address;
    public String city;
    public GeoEntity geo;

    public LocationEntity(){
    }

    public LocationEntity(String name, String address, String city, GeoEntity geo) {
        this.name = name;
        this.address = address;
        this.city = city;
        this.geo = geo;
    }

}
