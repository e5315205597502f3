package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

public class QCShopCalendarModel extends BaseModel {

    /**
     * viewDate : 1月18日
     * weekDate : 周二
     * date : 2017-01-18 00:00:00
     * mode : 1
     * times : [{"unit":"08:00-08:30","status":1},{"unit":"08:00-08:30","status":2}]
     * isFull : 1
     */

    public String viewDate;//展示文案
    public String weekDate;
    public String date;
    public int mode;//0-时间块显示类型, 1.竖行显示, 2-横行显示（配合item.status=3时）

    private int fullFlag;//isFull=1表示无可用时段

    private Item[] times;

    public static class Item extends BaseModel {
        /**
         * status : 1
         * unit : 08:00-08:30
         */

        public int status;//0，无法预约（默认）， 1，不可选，2，可选  （item.mode=0且time.status=0，前端整个item不展示）
        public String unit;//时间区间

    }

    /**
     * Never returns null. A missing array is replaced by an empty one and stored, so later calls
     * return that same array.
     */
    public Item[] times() {
        if (times == null) times = new Item[0];
        return times;
    }

    /**
     * True only when the raw flag is exactly 1. Any other value, including the default 0, means
     * free slots exist.
     */
    public boolean isFull() {
        return fullFlag == 1;
    }
}
