package com.fenrenix.salon.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

    /**
     * 年-月-日 时:分，如 2016-05-01 09:30
     */
    public static final SimpleDateFormat FORMATOR_YMDHM = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * 年-月-日，如 2016-05-01；预约日历的日期都是这个格式
     */
    public static final SimpleDateFormat FORMATOR_YMD_1 = new SimpleDateFormat("yyyy-MM-dd");

    public static String getDateStr(long time, SimpleDateFormat format) {
        return format.format(new Date(time));
    }

    public static String getDateStr(Date date, SimpleDateFormat format) {
        return format.format(date);
    }

    /**
     * The time in milliseconds of dateStr read with format, or 0 when it does not parse.
     */
    public static long getDateLong(String dateStr, SimpleDateFormat format) {
        try {
            return format.parse(dateStr).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * The date day days from today, as yyyy-MM-dd. 0 is today.
     */
    public static String getAppointDate(int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, day);
        return FORMATOR_YMD_1.format(calendar.getTime());
    }

    /**
     * Labels for two yyyy-MM-dd dates: "今天" and "明天" for today and tomorrow, otherwise
     * the month and day, e.g. "05月03日". A date that does not parse is returned as it is.
     */
    public static String[] getDate(String date1, String date2) {
        return new String[]{getDateLabel(date1), getDateLabel(date2)};
    }

    private static String getDateLabel(String date) {
        if (getAppointDate(0).equals(date)) {
            return "今天";
        }
        if (getAppointDate(1).equals(date)) {
            return "明天";
        }
        try {
            return new SimpleDateFormat("MM月dd日").format(FORMATOR_YMD_1.parse(date));
        } catch (Exception e) {
            return date;
        }
    }
}
