/*
 * Holds one image option for a product filter: its id, image id, name and image.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

public class ProductFilterImageModel extends BaseModel {

    public String id;
    public String imgId;
    public String name;
    public String img;
}
