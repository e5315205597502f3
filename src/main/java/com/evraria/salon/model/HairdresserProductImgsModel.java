/*
 * Wraps a list of image strings; imgs() creates and keeps an empty list when none is set, so
 * callers always get a non-null list.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

import java.util.ArrayList;

public class HairdresserProductImgsModel extends BaseModel{

    private ArrayList<String> imgs;

    public ArrayList<String> imgs(){
        if(imgs == null){
            imgs = new ArrayList<String>();
        }
        return imgs;
    }
}
