/*
 * Describes one day's busy and rest hours and converts a list of such days into TimeEntity objects
 * whose hour slots carry a display state. getAllDate works through each day in turn. It copies the
 * date, fills the slots from HourEntity.getHourList, flags the whole day busy when the busy and
 * rest counts reach 12, and then marks the matching slots.
 */
package com.fenrenix.salon.app.customer.entity;

import com.fenrenix.salon.app.lib.util.CheckUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BusyTimeEntity implements Serializable {
    public String date; //某天日期
    public boolean isBusy; // 是否某天全忙了
    public boolean isRestDay; // 是否为休息日
    public List<Integer> busyTime = new ArrayList<>();  // 忙碌时间
    public List<Integer> restTime = new ArrayList<>();  // 休息时间

    public static List<TimeEntity> getAllDate(List<BusyTimeEntity> data) {
        List<TimeEntity> mDateList = new ArrayList<>();
        // Null or empty input gives an empty list rather than null.
        if (!CheckUtil.isEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                BusyTimeEntity entity = data.get(i);
                TimeEntity timeEntity = new TimeEntity();
                timeEntity.date = entity.date;
                timeEntity.hourEntityList.addAll(HourEntity.getHourList());
                // This counts list entries, not distinct hours, so a repeated hour counts twice.
                // For example, 8 busy entries plus 4 rest entries give 12 and mark the day busy.
                if ((entity.busyTime.size() + entity.restTime.size()) >= 12) { // 已经全部忙完了或者休息
                    timeEntity.isBusy = true;
                }
                // On a working day, busy hours get state 1 and rest hours are applied afterwards
                // with state 2. An hour listed in both therefore ends at 2. On a rest day every
                // slot gets 2, whatever the lists hold.
                if (!entity.isRestDay) {
                    for (int j = 0; j < timeEntity.hourEntityList.size(); j++) {
                        HourEntity hourEntity = timeEntity.hourEntityList.get(j);
                        for (int k = 0; k < entity.busyTime.size(); k++) {
                            int busyTime = entity.busyTime.get(k);
                            if (hourEntity.hour == busyTime) {
                                hourEntity.state = 1;
                            }
                        }
                        for (int k = 0; k < entity.restTime.size(); k++) {
                            int busyTime = entity.restTime.get(k);
                            if (hourEntity.hour == busyTime) {
                                hourEntity.state = 2;
                            }
                        }
                    }
                } else {
                    for (int j = 0; j < timeEntity.hourEntityList.size(); j++) {
                        HourEntity hourEntity = timeEntity.hourEntityList.get(j);
                        hourEntity.state = 2;
                    }
                }
                mDateList.add(timeEntity);
            }
        }
        return mDateList;
    }
}
