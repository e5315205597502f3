/*
 * Holds a staff member's name and an int selection flag, plus getTestData, a fixed list of four
 * named staff members.
 */
package com.fenrenix.salon.app.back_hairdresser.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 内部员工实体
 */
public class StaffEntity implements Serializable {

    /**
     * Values for selectState; the int default of 0 equals STATE_NO_SELECT, so a new entity starts
     * unselected.
     */
    public static final int STATE_SELECTED = 1;         // 已选
    public static final int STATE_NO_SELECT = 0;        // 未选

    public String name;            // 员工姓名
    public int selectState;        // 是否选中


    public StaffEntity() {

    }

    public StaffEntity(String item) {
        this.name = item;
    }


    /**
     * 员工测试列表
     */
    public static List<StaffEntity> getTestData() {
        // Each sample sets only a name, so selectState stays at STATE_NO_SELECT.
        List<StaffEntity> mList = new ArrayList<>();

        mList.add(new StaffEntity("张三"));
        mList.add(new StaffEntity("李四"));
        mList.add(new StaffEntity("王五"));
        mList.add(new StaffEntity("赵六"));
        return mList;
    }


}
