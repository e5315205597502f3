/*
 * Pairs a ranking menu with a list of hairdressers. Both accessors create an empty object on their
 * first call, so callers never get null.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

import java.util.ArrayList;

public class HomeRankModel extends BaseModel {
    /**
     * 排行菜单
     */
    private HairdresserRankModel menu;
    /**
     * 发型师
     */
    private ArrayList<HairdresserModel> dataList;

    public HairdresserRankModel rank() {
        if (menu == null) {
            menu = new HairdresserRankModel();
        }
        return menu;
    }

    public ArrayList<HairdresserModel> hairdresserList() {
        if (dataList == null) {
            dataList = new ArrayList<HairdresserModel>();
        }
        return dataList;
    }
}
