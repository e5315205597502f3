/*
 * Plain holder for a column entry's id, image URL, title and description.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

public class ColumnModel extends BaseModel {
    public String id;
    public String imgUrl;
    public String title;
    public String desc;
}
