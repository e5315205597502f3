/*
 * One day of a hairdresser's schedule. The status code, busy and rest time lists and rest-day flag
 * come from JSON through Gson, while the int constructor fills the date, weekday and two display
 * strings from SalonLoading. Parse failures are logged and replaced by an empty list or a default
 * object.
 */
package com.fenrenix.salon.app.customer.entity.bespeak;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salonlibrary.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HairdresserCalendarsEntity implements Serializable {

    /**
     * 状态码（0=正常、1=有事、2=休假、3=冲突）
     */
    public int statusCode = 0;

    /**
     * 模式
     */
    public int mode;

    /**
     * 繁忙时间
     */
    public ArrayList<Integer> busyTime = new ArrayList<>();

    /**
     * 休息时间
     */
    public ArrayList<Integer> restTime = new ArrayList<>();

    /**
     * 是否是休息日
     */
    public boolean restDay = false;

    /**
     * 非模板专用参数
     */
    public String date;
    public String week;
    public String showDate1; //显示时间
    public String showDate;//显示时间1

    public HairdresserCalendarsEntity() {
    }

    /**
     * date is assigned first because week is derived from this.date; reordering these lines would
     * pass null to getWeek. The same argument goes to get_data with modes 1, 2 and 3 for the three
     * strings.
     */
    public HairdresserCalendarsEntity(int date) {
        this.date = SalonLoading.getInstance().get_data(1,date);
        this.week = SalonLoading.getInstance().getWeek(this.date);
        this.showDate1 = SalonLoading.getInstance().get_data(2,date);
        this.showDate = SalonLoading.getInstance().get_data(3,date);
    }


    public void initDayList() {
    }

    /**
     * On a Gson exception, the empty list made before the try is returned.
     */
    public static List<HairdresserCalendarsEntity> getListData(String data) {
        Gson gson = new Gson();
        List<HairdresserCalendarsEntity> entities = new ArrayList<>();
        try {
            entities = gson.fromJson(data,
                    new TypeToken<List<HairdresserCalendarsEntity>>() {
                    }.getType());
        } catch (Exception e) {

            Log.d("解析数据出错");
        }
        return entities;

    }


    /**
     * On exception, a no-argument instance is returned, with statusCode 0, empty lists and restDay
     * false.
     */
    public static HairdresserCalendarsEntity getObjectData(String data) {
        Gson gson = new Gson();
        HairdresserCalendarsEntity entity = new HairdresserCalendarsEntity();
        try {
            entity = gson.fromJson(data,
                    new TypeToken<HairdresserCalendarsEntity>() {
                    }.getType());
        } catch (Exception e) {

            Log.d("解析数据出错");
        }
        return entity;

    }
}
