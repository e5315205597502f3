/*
 * Holds a shop's name and address as public fields, set by either constructor or directly, and can
 * build a fixed list of sample entries.
 */
package com.fenrenix.salon.app.customer.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 待选店地址
 * */
public class AddresEntity implements Serializable {
    public String shop_name; //店铺名称
    public String shop_address; //店铺地址

    public AddresEntity() {
    }

    public AddresEntity(String name, String address) {
        shop_name = name;
        shop_address = address;
    }

    /**
     * Returns a new list of eight separate objects. Each has the same fixed name and address, so
     * changing one entry leaves the others untouched.
     */
    public static List<AddresEntity> getTestData(){
        List<AddresEntity> list = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            AddresEntity entity = new AddresEntity();
            entity.shop_name = "示例发型（示例店）";
            entity.shop_address = "示例市示例区示例路1号";
            list.add(entity);
        }
        return list;
    }
}
