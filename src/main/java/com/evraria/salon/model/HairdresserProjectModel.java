/*
 * Holds a hairdresser's service items, split into a base list and a multi list, plus a global tag.
 * Each getter creates and stores an empty list or a new tag the first time the field is null.
 * Callers receive the same non-null object on every call.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class HairdresserProjectModel extends BaseModel {

    private ServiceItemTagModel globalTag;
    private List<ServiceItemModel> baseItemList;
    private List<ServiceItemModel> multiItemList;

    public List<ServiceItemModel> getBaseItemList() {
        if(baseItemList == null){
            baseItemList = new ArrayList<ServiceItemModel>();
        }
        return baseItemList;
    }

    public List<ServiceItemModel> getMultiItemList() {
        if(multiItemList == null){
            multiItemList = new ArrayList<ServiceItemModel>();
        }
        return multiItemList;
    }

    public ServiceItemTagModel getGlobalTag(){
        if(globalTag == null){
            globalTag = new ServiceItemTagModel();
        }
        return globalTag;
    }
}
