/*
 * Lists the ways to reach a shop, each with a title, description, shop id, sort order, id and
 * status, plus a contact phone.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class MapWayModel extends BaseModel {
    private List<WayModel> ways;

    //电话
    public String phone;

    public List<WayModel> getWays() {
        if (ways == null) {
            ways = new ArrayList<WayModel>();
        }
        return ways;
    }

    /**
     * WayModel is an inner class, so this factory supplies the outer instance needed to create
     * one.
     */
    public WayModel getWayModel() {
        return new WayModel();
    }

    public class WayModel extends BaseModel {
        public String title;

        public String desc;
        public String shopId;
        /**
         * 排序
         */
        public int order;

        public String id;

        public int status;
    }
}
