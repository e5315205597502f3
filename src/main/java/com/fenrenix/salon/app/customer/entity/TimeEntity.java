/*
 * One day card built by HairdresserCalendarEntity.getAllDate, which never fills selectedHourList.
 */
package com.fenrenix.salon.app.customer.entity;

import java.util.ArrayList;
import java.util.List;

public class TimeEntity {
    public String date;
    public boolean isBusy;
    public List<HourEntity> hourEntityList = new ArrayList<>();
    public List<HourEntity> selectedHourList = new ArrayList<>();
}
