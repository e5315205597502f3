/*
 * Holds a customer's id, name, contact details, a long ct value and three lists. The lists are for
 * favoured products, liked products and liked hairdressers. The liked-hairdresser list is typed as
 * CustomerEntity.
 */
package com.fenrenix.salon.app.back_hairdresser.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 顾客类
 */
public class CustomerEntity implements Serializable{
    public String id;
    public String name;
    public String icon;
    public String nick;
    public String mobile;
    public long ct;
    public List<ProductEntity> favorProductIds;
    public List<CustomerEntity> likeHairdressers;
    public List<ProductEntity>likeProducts;
}
