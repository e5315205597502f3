/*
 * Home screen gift entry holding an id, an image URL and a target URL.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

public class HomeGiftModel extends BaseModel {
    public String id;
    public String imgURL;
    public String url;
}
