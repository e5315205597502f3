/*
 * Turns a hairdresser's per-date schedule into a fixed window of day cards for display;
 * getHairdresserCalendarEntityList parses the schedule from JSON. getAllDate first calls
 * getDateList, which lays out 14 date slots from DateUtils.getAppointDate and overlays any parsed
 * entry whose date string matches. getAllDate then expands each slot into a TimeEntity whose hour
 * grid comes from HourEntity.getHourList, marking each hour free, busy or rest. Parsed dates that
 * match none of the 14 generated slots are dropped.
 */
package com.fenrenix.salon.app.customer.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.util.DateUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HairdresserCalendarEntity {
    public String date;
    /**
     * Hour values matched against HourEntity.hour; both lists start empty, so a day with no parsed
     * entry has no hours to mark.
     */
    public List<Integer> busyTime = new ArrayList<>();
    public List<Integer> restTime = new ArrayList<>();
    public boolean isRestDay;
    public boolean isBusy;

    /**
     * Empty input returns an empty list; otherwise Gson parses a JSON array, and since nothing
     * here catches, a malformed string throws to the caller.
     */
    public static List<HairdresserCalendarEntity> getHairdresserCalendarEntityList(String jsonStr) {
        List<HairdresserCalendarEntity> hairdresserCalendarEntityList = new ArrayList<>();

        if (!CheckUtil.isEmpty(jsonStr)) {

            Gson gson = new Gson();
            Type type = new TypeToken<List<HairdresserCalendarEntity>>() {
            }.getType();

            hairdresserCalendarEntityList = gson.fromJson(jsonStr, type);
        }

        return hairdresserCalendarEntityList;
    }


    public static List<TimeEntity> getAllDate(List<HairdresserCalendarEntity> data) {

        List<HairdresserCalendarEntity> hairdresserCalendarEntityList = getDateList(14, data);

        List<TimeEntity> timeEntityList = new ArrayList<>();
        if (!CheckUtil.isEmpty(hairdresserCalendarEntityList)) {

            for (int i = 0; i < hairdresserCalendarEntityList.size(); i++) {
                HairdresserCalendarEntity hairdresserCalendarEntity = hairdresserCalendarEntityList.get(i);
                TimeEntity timeEntity = new TimeEntity();
                timeEntity.date = hairdresserCalendarEntity.date;
                // Each day gets its own fresh grid of hours 10 through 21 from getHourList, so
                // state changes below never leak between days.
                timeEntity.hourEntityList.addAll(HourEntity.getHourList());

                // The card is busy when the day is a rest day, or when busy and rest hours
                // together reach 12, the number of slots in the grid; the parsed isBusy is not
                // read. For example, 9 busy plus 3 rest gives 12, so the card is busy.
                if (hairdresserCalendarEntity.isRestDay) {
                    timeEntity.isBusy = true;
                } else if (hairdresserCalendarEntity.busyTime.size() + hairdresserCalendarEntity.restTime.size() >= 12) {
                    timeEntity.isBusy = true;
                }

                if (!hairdresserCalendarEntity.isRestDay) {

                    for (int j = 0; j < timeEntity.hourEntityList.size(); j++) {
                        HourEntity hourEntity = timeEntity.hourEntityList.get(j);

                        if (!CheckUtil.isEmpty(hairdresserCalendarEntity.busyTime)) {
                            for (int h1 = 0; h1 < hairdresserCalendarEntity.busyTime.size(); h1++) {
                                int j1 = hairdresserCalendarEntity.busyTime.get(h1);

                                if (hourEntity.hour == j1) {
                                    hourEntity.state = HourEntity.STATE_BUSY;
                                }

                            }
                        }

                        // Rest marking runs after busy marking, so an hour listed in both busyTime
                        // and restTime ends as STATE_REST.
                        if (!CheckUtil.isEmpty(hairdresserCalendarEntity.restTime)) {
                            for (int h1 = 0; h1 < hairdresserCalendarEntity.restTime.size(); h1++) {
                                int j1 = hairdresserCalendarEntity.restTime.get(h1);

                                if (hourEntity.hour == j1) {
                                    hourEntity.state = HourEntity.STATE_REST;
                                }

                            }
                        }

                    }
                } else {

                    // A rest day marks every hour as rest, whatever its busyTime and restTime
                    // lists hold.
                    for (int j = 0; j < timeEntity.hourEntityList.size(); j++) {

                        HourEntity hourEntity = timeEntity.hourEntityList.get(j);
                        hourEntity.state = HourEntity.STATE_REST;

                    }
                }

                timeEntityList.add(timeEntity);

            }


        }

        Lg.d("tg", "=====calendar====>timeEntityList.size===>" + timeEntityList.size());
        return timeEntityList;
    }

    /**
     * The date argument is a count of days, not a date; getAllDate passes 14. data and each
     * entry's date must be non-null, since both are dereferenced.
     */
    private static List<HairdresserCalendarEntity> getDateList(int date, List<HairdresserCalendarEntity> data) {


        List<HairdresserCalendarEntity> hairdresserCalendarEntityList = new ArrayList<>();

        for (int i = 0; i < date; i++) {
            HairdresserCalendarEntity hairdresserCalendarEntity = new HairdresserCalendarEntity();
            hairdresserCalendarEntity.date = DateUtils.getAppointDate(i);
            hairdresserCalendarEntityList.add(hairdresserCalendarEntity);
        }

        if (!CheckUtil.isEmpty(hairdresserCalendarEntityList)) {
            HairdresserCalendarEntity hairdresserCalendarEntity1;
            for (int i = 0; i < hairdresserCalendarEntityList.size(); i++) {
                hairdresserCalendarEntity1 = hairdresserCalendarEntityList.get(i);

                // Compares every generated slot with every input entry; if several entries share a
                // date, the last one wins.
                for (int j = 0; j < data.size(); j++) {
                    HairdresserCalendarEntity hairdresserCalendarEntity2 = data.get(j);

                    if (hairdresserCalendarEntity2.date.equals(hairdresserCalendarEntity1.date)) {
                        Lg.d("tg", "=====calendar====>hairdresserCalendarEntity1.date===>" + hairdresserCalendarEntity1.date);

                        hairdresserCalendarEntityList.get(i).date = hairdresserCalendarEntity2.date;
                        // The lists are assigned, not copied, so the returned slots share busyTime
                        // and restTime with the parsed input.
                        hairdresserCalendarEntityList.get(i).busyTime = hairdresserCalendarEntity2.busyTime;
                        hairdresserCalendarEntityList.get(i).restTime = hairdresserCalendarEntity2.restTime;
                        hairdresserCalendarEntityList.get(i).isRestDay = hairdresserCalendarEntity2.isRestDay;
                        hairdresserCalendarEntityList.get(i).isBusy = hairdresserCalendarEntity2.isBusy;

                        Lg.d("tg", "=====calendar====>hairdresserCalendarEntity1.busyTime.size===>" + hairdresserCalendarEntity1.busyTime.size());
                    }
                }

            }
        }

        Lg.d("tg", "=====calendar====>hairdresserCalendarEntityList.size===>" + hairdresserCalendarEntityList.size());
        return hairdresserCalendarEntityList;
    }


}
