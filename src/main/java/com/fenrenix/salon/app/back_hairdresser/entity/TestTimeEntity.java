/*
 * Represents one bookable time slot: date, hour, rest-day and clickable flags, and lists of busy
 * and free hours. Slots are either parsed from a JSON array or generated as a fixed day of hourly
 * slots. Unlike the other entities in this package, it is not Serializable.
 */
package com.fenrenix.salon.app.back_hairdresser.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrenix.salon.app.lib.util.Lg;

import java.util.ArrayList;
import java.util.List;

public class TestTimeEntity {
    public String opt;              // 时间段  2015-11-03 12:00:00_2015-11-03 14:00:00
    public String date;             // 日期
    public int clock;               // 几点
    public boolean isRestDay;          // 是否休息日
    public int state;               // 时间段状态
    public boolean isClickable;       // 是否可点击

    public List<Integer> busyTime = new ArrayList<>();      // 繁忙时段
    public List<Integer> restTime = new ArrayList<>();      // 可选用时段
    public boolean isClick = false;
    /**
     * A parse exception is logged through Lg.d and the empty list created first is returned.
     */
    public static List<TestTimeEntity> getListTime(String jsonData) {
        List<TestTimeEntity> timeList = new ArrayList<>();
        try {
            Gson gson = new Gson();
            timeList = gson.fromJson(jsonData, new TypeToken<List<TestTimeEntity>>() {
            }.getType());
        } catch (Exception e) {
            Lg.d("解析数据失败");
        }
        return timeList;
    }
    //班次
    public static List<TestTimeEntity> getData() {
        // Makes twelve slots for hours 10 through 21, since the loop stops before 22. Each slot
        // has state 1 and is clickable, while opt and date stay null and the hour lists stay
        // empty.
        List<TestTimeEntity> mList = new ArrayList<>();
        for (int i = 10; i <22 ; i++) {
            TestTimeEntity entity = new TestTimeEntity();
            entity.clock= i;
            entity.state =1;
            entity.isClickable = true;
            mList.add(entity);
        }

        return mList;
    }

}
