/*
 * Plain data for one hot search entry: title, id, and integer search and filter type codes.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

public class HotSeacherModel extends BaseModel {
    public String title;

    public String id;

    public int searchType;
    public int filterType;
}
