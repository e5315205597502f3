/*
 * Holds the filter options for a query: distances, districts, sort orders and events. Each list
 * accessor stores an empty ArrayList when its field is null, so callers may add to the returned
 * list and keep the change. DistanceModel lets an option match another by name or by numeric
 * value.
 */
package com.evraria.salon.model;

import android.text.TextUtils;

import com.evraria.salonlibrary.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class QueryFilterModel extends BaseModel {

    private List<DistanceModel> distanceList;
    private List<DistrictModel> districtList;
    private List<SortModel> sortList;
    private List<EventListModel> eventList;

    public List<DistrictModel> getDistrictList() {
        if (districtList == null) {
            districtList = new ArrayList<>();
        }
        return districtList;
    }

    public List<DistanceModel> distanceModelList() {
        if (distanceList == null) distanceList = new ArrayList<>();
        return distanceList;
    }

    public List<SortModel> getSortList() {
        if (sortList == null) {
            sortList = new ArrayList<>();
        }
        return sortList;
    }

    public List<EventListModel> getEventList() {
        if (eventList == null) {
            eventList = new ArrayList<>();
        }
        return eventList;
    }

    public static class DistanceModel extends BaseModel {
        public String name;
        public float value;

        /**
         * The hash is constant, since equals may match items by name alone or by value alone.
         */
        @Override
        public int hashCode() {
            return 0;
        }

        @Override
        public boolean equals(Object obj) {
            // Any object that is not a DistanceModel, null included, is unequal.
            if (!(obj instanceof DistanceModel)) return false;
            DistanceModel that = (DistanceModel) obj;
            // Names decide only when both are non-empty; otherwise the values are compared with
            // float ==. For example, {name:"", value:3} and {name:"3km", value:3} are equal
            // because one name is empty, while {name:"1km", value:3} and {name:"3km", value:3} are
            // unequal.
            if (!TextUtils.isEmpty(this.name) && !TextUtils.isEmpty(that.name)) {
                return this.name.equals(that.name);
            }
            return this.value == that.value;
        }
    }
}
