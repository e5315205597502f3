/*
 * Serializable holder for a shop's id, name, intro, image and LocationEntity, created empty or
 * through the five-argument constructor.
 */
package com.fenrenix.salon.app.back_hairdresser.entity;

import java.io.Serializable;

public class ShopEntity implements Serializable{

    public String id;
    public String name;
    public String intro;
    public String img;
    public LocationEntity location;

    public ShopEntity(){}

    public ShopEntity(String id, String name,  String intro, String img, LocationEntity location) {
        super();
        this.id = id;
        this.name = name;
        this.intro = intro;
        this.img = img;
        this.location = location;
    }


}
