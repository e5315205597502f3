/*
 * Turns a booking slot index into a time: slots 0 to 23 are half-hour steps from 10:00 to 21:30,
 * so slot n is 10:00 plus n times 30 minutes. Each object pairs a numeric form, iData, with the
 * label showData; getData gives the numeric form without building an object. The numeric form is
 * hours times 100 plus minutes, except in the two-argument constructor, which stores only the hour
 * for slots on the hour. Any index outside 0 to 23 matches no case and falls through silently.
 */
package com.fenrenix.salon.app.customer.entity.bespeak;

/**
 * 预约时间格式
 */
public class DataTempale {

    /**
     * Instance constants rather than static ones, so they are reached through an object; the
     * switches below do not read them.
     */
    public final int MODEL_ONE_HOUR = 0;//一个小时的时间

    public final int MODEL_HALF_HOUR = 1;//半个小时的时间

    /**
     * Integer rather than int, so it stays null when a constructor's switch reaches the default
     * case; unboxing it then would throw.
     */
    public Integer iData;

    /**
     * Label in HH:mm form; null for an out-of-range slot.
     */
    public String showData;

    /**
     * Takes both values as given, with no check that they agree.
     */
    public DataTempale(Integer iData, String showData) {
        this.iData = iData;
        this.showData = showData;
    }

    /**
     * 按半小时的序号生成时间
     */
    public DataTempale(int portion) {
        // Slot index to hhmm: for example, portion 5 is 10:00 plus 150 minutes, giving 12:30,
        // stored as 1230 with label "12:30".
        switch (portion) {
            case 0:
                // Slot 0 is the first bookable time; nothing maps before 10:00.
                this.iData = 1000;
                this.showData = "10:00";
                break;
            case 1:
                this.iData = 1030;
                this.showData = "10:30";
                break;
            case 2:
                this.iData = 1100;
                this.showData = "11:00";
                break;
            case 3:
                this.iData = 1130;
                this.showData = "11:30";
                break;
            case 4:
                this.iData = 1200;
                this.showData = "12:00";
                break;
            case 5:
                this.iData = 1230;
                this.showData = "12:30";
                break;
            case 6:
                this.iData = 1300;
                this.showData = "13:00";
                break;
            case 7:
                this.iData = 1330;
                this.showData = "13:30";
                break;
            case 8:
                this.iData = 1400;
                this.showData = "14:00";
                break;
            case 9:
                this.iData = 1430;
                this.showData = "14:30";
                break;
            case 10:
                this.iData = 1500;
                this.showData = "15:00";
                break;
            case 11:
                this.iData = 1530;
                this.showData = "15:30";
                break;
            case 12:
                this.iData = 1600;
                this.showData = "16:00";
                break;
            case 13:
                this.iData = 1630;
                this.showData = "16:30";
                break;
            case 14:
                this.iData = 1700;
                this.showData = "17:00";
                break;
            case 15:
                this.iData = 1730;
                this.showData = "17:30";
                break;
            case 16:
                this.iData = 1800;
                this.showData = "18:00";
                break;
            case 17:
                this.iData = 1830;
                this.showData = "18:30";
                break;
            case 18:
                this.iData = 1900;
                this.showData = "19:00";
                break;
            case 19:
                this.iData = 1930;
                this.showData = "19:30";
                break;
            case 20:
                this.iData = 2000;
                this.showData = "20:00";
                break;
            case 21:
                this.iData = 2030;
                this.showData = "20:30";
                break;
            case 22:
                this.iData = 2100;
                this.showData = "21:00";
                break;
            // Slot 23 at 21:30 is the last; 24 would be 22:00 but has no case.
            case 23:
                this.iData = 2130;
                this.showData = "21:30";
                break;
            // An out-of-range portion, such as -1 or 24, leaves both iData and showData null.
            default:
                break;
        }
    }

    /**
     * 整点时 iData 只保存小时数，半点时保存完整时间
     */
    public DataTempale(int type, int portion) {
        // The slot is picked by the first argument. Even slots store only the hour (type 4 gives
        // 12), odd slots store hhmm (type 5 gives 1230), and showData is always HH:mm. Code
        // comparing iData across constructors must allow for 12 versus 1200.
        switch (type) {
            case 0:
                this.iData = 10;
                this.showData = "10:00";
                break;
            case 1:
                this.iData = 1030;
                this.showData = "10:30";
                break;
            case 2:
                this.iData = 11;
                this.showData = "11:00";
                break;
            case 3:
                this.iData = 1130;
                this.showData = "11:30";
                break;
            case 4:
                this.iData = 12;
                this.showData = "12:00";
                break;
            case 5:
                this.iData = 1230;
                this.showData = "12:30";
                break;
            case 6:
                this.iData = 13;
                this.showData = "13:00";
                break;
            case 7:
                this.iData = 1330;
                this.showData = "13:30";
                break;
            case 8:
                this.iData = 14;
                this.showData = "14:00";
                break;
            case 9:
                this.iData = 1430;
                this.showData = "14:30";
                break;
            case 10:
                this.iData = 15;
                this.showData = "15:00";
                break;
            case 11:
                this.iData = 1530;
                this.showData = "15:30";
                break;
            case 12:
                this.iData = 16;
                this.showData = "16:00";
                break;
            case 13:
                this.iData = 1630;
                this.showData = "16:30";
                break;
            case 14:
                this.iData = 17;
                this.showData = "17:00";
                break;
            case 15:
                this.iData = 1730;
                this.showData = "17:30";
                break;
            case 16:
                this.iData = 18;
                this.showData = "18:00";
                break;
            case 17:
                this.iData = 1830;
                this.showData = "18:30";
                break;
            case 18:
                this.iData = 19;
                this.showData = "19:00";
                break;
            case 19:
                this.iData = 1930;
                this.showData = "19:30";
                break;
            case 20:
                this.iData = 20;
                this.showData = "20:00";
                break;
            case 21:
                this.iData = 2030;
                this.showData = "20:30";
                break;
            case 22:
                this.iData = 21;
                this.showData = "21:00";
                break;
            case 23:
                this.iData = 2130;
                this.showData = "21:30";
                break;
            // As in the one-argument constructor, an index outside 0 to 23 leaves both fields
            // null.
            default:
                break;
        }
    }

    /**
     * Same mapping as the one-argument constructor but returns a primitive: type 9 gives 1430.
     * Values are hhmm, so they sort in time order, but differences are not minutes: 1100 minus
     * 1030 is 70, not 30.
     */
    public static int getData(int type) {
        // Starts at 0, which is returned for any type outside 0 to 23; 0 never comes from a valid
        // slot, since the earliest value is 1000.
        int data = 0;
        switch (type) {
            case 0:
                data = 1000;
                break;
            case 1:
                data = 1030;
                break;
            case 2:
                data = 1100;
                break;
            case 3:
                data = 1130;
                break;
            case 4:
                data = 1200;
                break;
            case 5:
                data = 1230;
                break;
            case 6:
                data = 1300;
                break;
            case 7:
                data = 1330;
                break;
            case 8:
                data = 1400;
                break;
            case 9:
                data = 1430;
                break;
            case 10:
                data = 1500;
                break;
            case 11:
                data = 1530;
                break;
            case 12:
                data = 1600;
                break;
            case 13:
                data = 1630;
                break;
            case 14:
                data = 1700;
                break;
            case 15:
                data = 1730;
                break;
            case 16:
                data = 1800;
                break;
            case 17:
                data = 1830;
                break;
            case 18:
                data = 1900;
                break;
            case 19:
                data = 1930;
                break;

            case 20:
                data = 2000;
                break;
            case 21:
                data = 2030;
                break;
            case 22:
                data = 2100;
                break;
            case 23:
                data = 2130;
                break;
            default:
                break;
        }
        return data;
    }

}
