/*
 * Holds a price menu section whose title string carries comma-separated headings and whose content
 * is a list of lines.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;
import com.evraria.salonlibrary.util.Collection2Utils;

import java.util.ArrayList;

public class PriceMenuContentModel extends BaseModel {

    public String type;

    private String title; // 标题

    private ArrayList<String> content; // 内容

    public ArrayList<String> titles() {
        // Splits on commas on each call without caching the result, and turns a null result into
        // an empty list so callers never get null.
        ArrayList<String> list = Collection2Utils.toArrayList(title, ",");
        return list == null ? new ArrayList<>() : list;
    }

    public ArrayList<String> content() {
        if (content == null) {
            content = new ArrayList<>();
        }

        return content;
    }
}
