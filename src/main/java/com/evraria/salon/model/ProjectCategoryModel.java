/*
 * Holds a category tag's name, description and color.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

public class ProjectCategoryModel extends BaseModel {

    public String tagName;
    public String tagDesc;
    public String tagColor;
}
