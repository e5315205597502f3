/*
 * Models one bookable hour and its display state, and builds the default grid of twelve free
 * hours, 10 through 21, used for each day.
 */
package com.fenrenix.salon.app.customer.entity;

import java.util.ArrayList;
import java.util.List;

public class HourEntity {
    public static final int STATE_BUSY = 1;
    /**
     * STATE_FREE is 0, the int default, so HourEntity(int) and the no-arg constructor also yield a
     * free hour.
     */
    public static final int STATE_FREE = 0;
    public static final int STATE_REST = 2;
    public static final int STATE_SELECTED = 3;

    public int hour;
    public int state;

    public HourEntity() {
    }

    public HourEntity(int hour) {
        this.hour = hour;
    }

    public HourEntity(int hour, int state) {
        this.hour = hour;
        this.state = state;
    }


    public static List<HourEntity> getHourList() {
        List<HourEntity> hourEntityList = new ArrayList<>();

        for (int i = 10; i < 22; i++) {
            HourEntity hourEntity = new HourEntity(i,STATE_FREE);
            hourEntityList.add(hourEntity);

        }

        return hourEntityList;
    }


}
