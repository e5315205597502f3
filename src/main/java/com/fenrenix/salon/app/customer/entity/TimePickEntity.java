/*
 * Holds one bookable day for a time picker and builds the day list from the device clock.
 * getDateData reads today's year, month and date from Calendar and picks February's length from
 * the year. It then emits one entity per day for the rest of this month and all of next month,
 * with a running timeId and a month月day日 label. getData and getTimeList return empty lists.
 * getMoth turns a day-of-year count into a month and day using the same month-length rules.
 */
package com.fenrenix.salon.app.customer.entity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickEntity {
    public String day;
    public String month;
    public String year;
    /**
     * Label written by getDateData, such as 3月29日; the two-argument constructor takes it from the
     * caller instead.
     */
    public String whichDay;
    /**
     * Set only through the two-argument constructor; getDateData leaves it null.
     */
    public String[] busyHour;
    /**
     * 1-based position of the day in the getDateData list, counted across both months.
     */
    public int timeId;

    public TimePickEntity() {}

    public TimePickEntity(String whichDay, String[] busyHour)
    {
        this.whichDay = whichDay;
        this.busyHour = busyHour;
    }

    public static List<TimePickEntity> getData()
    {
        List<TimePickEntity> list = new ArrayList<>();
        String[] hours = {"10:00","11:00","12:00","13:00","14:00","15:00","16:00","17:00","18:00","19:00","20:00","21:00"};

        // Returns the new list with nothing added.
        return list;
    }

    public static List<TimePickEntity> getTimeList(){
        List<TimePickEntity> list = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);

        boolean isYear = false;
        if ((year % 4 == 0 || year % 400 == 0) && year % 100 == 0) {
            isYear = true;
        }

        if ((year % 4 == 0 || year % 400 == 0) && year % 100 == 0) {

        }

        // Returns an empty list whatever the year checks decide.
        return list;
    }

    // Builds the selectable days from today to the end of the current month, followed by the whole next month
    public static List<TimePickEntity> getDateData(){
        List<TimePickEntity> list = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1 to get 1 to 12; moth picks the branch and is
        // advanced after each month, while i only counts the passes.
        int moth = calendar.get(Calendar.MONTH)+1;
        int dat = calendar.get(Calendar.DATE);
        // Running counter shared by both passes, used for timeId.
        int i_all = 0;

        boolean isYear = false;
        // Leap year here means divisible by 4 and not by 100.
        if ((year % 4 == 0 || year % 400 == 0) && year % 100 != 0) {
            isYear = true;
        }

        int startMoth = calendar.get(Calendar.MONTH)+1;
        // Runs exactly twice: the first pass is the current month, the second the following one.
        for (int i=(calendar.get(Calendar.MONTH)+1);i<=calendar.get(Calendar.MONTH)+2;i++){
            if (moth == 1 || moth == 3 || moth == 5 || moth == 7 || moth == 8 || moth == 10 || moth == 12) {
                int moth_d = 31;
                if (i == startMoth) {
                    // Inclusive bound so today is listed too: on the 29th of a 31-day month j runs
                    // 0 to 2, giving days 29, 30 and 31 with timeIds 1 to 3.
                    for (int j=0;j<=moth_d - dat;j++){
                        TimePickEntity entity = new TimePickEntity();
                        i_all ++;
                        entity.timeId = i_all;
                        entity.whichDay = moth+"月"+(j+(dat))+"日";
                        list.add(entity);
                    }
                } else {
                    for (int j=0;j<moth_d;j++){
                        TimePickEntity entity = new TimePickEntity();
                        // The second month always starts at the 1st, so a 30-day month after the
                        // example above adds days 1 to 30 with timeIds 4 to 33.
                        dat = 1;
                        i_all ++;
                        entity.timeId = i_all;
                        entity.whichDay = moth+"月"+(j+dat)+"日";
                        list.add(entity);
                    }
                }
                moth ++;
                // Only December reaches 13, and December takes this 31-day branch, so a December
                // start lists January next.
                if (moth > 12) {
                    moth = 1;
                }
            } else if(moth == 2) {
                int moth_d = 0;
                // isYear comes from the current year, which is also February's year whenever
                // February is one of the two months listed.
                if (isYear){
                    moth_d = 29;
                }else {
                    moth_d = 28;
                }
                if (i == startMoth) {
                    for (int j=0;j<=moth_d - dat;j++){
                        TimePickEntity entity = new TimePickEntity();
                        i_all ++;
                        entity.timeId = i_all;
                        entity.whichDay = moth+"月"+(j+(dat))+"日";
                        list.add(entity);
                    }
                } else {
                    for (int j=0;j<moth_d;j++){
                        TimePickEntity entity = new TimePickEntity();
                        dat = 1;
                        i_all ++;
                        entity.timeId = i_all;
                        entity.whichDay = moth+"月"+(j+dat)+"日";
                        list.add(entity);
                    }
                }
                moth ++;
            } else {
                int moth_d = 30;
                if (i == startMoth) {
                    for (int j=0;j<=moth_d - dat;j++){
                        TimePickEntity entity = new TimePickEntity();
                        i_all ++;
                        entity.timeId = i_all;
                        entity.whichDay = moth+"月"+(j+(dat))+"日";
                        list.add(entity);
                    }
                } else {
                    for (int j=0;j<moth_d;j++){
                        TimePickEntity entity = new TimePickEntity();
                        dat = 1;
                        i_all ++;
                        entity.timeId = i_all;
                        entity.whichDay = moth+"月"+(j+dat)+"日";
                        list.add(entity);
                    }
                }
                moth ++;
            }
        }

        return list;
    }

    // Converts a day of the year into {month, day of month}
    private static int[] getMoth(int days,boolean year){

        // Result holds {month, day}; it stays {0, 0} when days exceeds the year's length, since
        // the loop then ends without a match.
        int[] moth = new int[2];
        int moth_all = 0;
        int day = days;
        for(int i=1;i<13;i++){
            int moth_d = 0;
            if (i == 1 || i==3 || i==5 || i==7 || i==8 || i==10 || i==12){
                moth_d = 31;
            } else if(i == 2){
                if (year){
                    moth_d = 29;
                }else {
                    moth_d = 28;
                }
            }else {
                moth_d = 30;
            }
            moth_all += (moth_d);
            // Stops at the first month whose running total reaches days: for 40 in a non-leap
            // year, January leaves 9 and February's total of 59 covers it, giving {2, 9}.
            if(days - moth_all <= 0){
                moth[0] = i;
                moth[1] = day;
                break;
            }else {
                // Carries the remainder past the months consumed so far, so day already holds it
                // when the match comes.
                day = days - moth_all;
            }
        }

        return moth;
    }
}
