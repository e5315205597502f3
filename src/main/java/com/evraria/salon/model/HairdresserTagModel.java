/*
 * Display data for one hairdresser tag: tag text and font color, description text and color, a
 * numeric type and an icon URL.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

public class HairdresserTagModel extends BaseModel {
    public String  tagFontColor;
    public String  descContent;
    public String  descColor;
    public String  tagContent;
    public int  type;
    public String  iconUrl;
}
