/*
 * Holds one notification message: id, type, source, link, title, content, timestamps, creator,
 * read flag, customer, and a list of image strings created empty on first access.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class MessageModel extends BaseModel {
    public String id;
    public int type;
    public String sourceId;
    public String url;
    public String title;

    public String content;
    public String sourceTime;
    public String creater;
    //是否已读数据
    public boolean hasRead;

    public String customerId;
    public String sourceType;
    public String sourceTimeStr;

    private List<String> imgs;

    public List<String> getImgs() {
        if (imgs == null) {
            imgs = new ArrayList<String>();
        }
        return imgs;
    }
}
