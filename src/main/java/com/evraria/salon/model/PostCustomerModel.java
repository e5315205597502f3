/*
 * Holds the id, avatar and nickname of a user shown on posts and comments.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

public class PostCustomerModel extends BaseModel {

    public String id;
    public String icon;
    public String nickName;

}
