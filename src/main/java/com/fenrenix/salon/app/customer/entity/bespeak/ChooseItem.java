/*
 * Holds one selection from the two-level booking project picker: setChooseItem records the flag
 * and the first- and second-level positions together, while setArrayList records the position in
 * the project list on its own.
 */
package com.fenrenix.salon.app.customer.entity.bespeak;

import java.io.Serializable;

/**
 * 预约二级界面选择过的项目
 */
public class ChooseItem implements Serializable {
    public boolean isChoose = false;
    /**
     * Starts at -1, as do chooseSubItem and arrayList, until a setter is called.
     */
    public int chooseItem = -1;//第一级别选择过的项目
    public int chooseSubItem = -1;//二级项目
    public int catelevel;//所属项目的分类级别
    public int arrayList = -1;//所属项目在项目列表中的位置

    public void setArrayList(int arrayList) {
        this.arrayList = arrayList;
    }

    public void setChooseItem(boolean isChoose, int chooseItem, int chooseSubItem) {
        this.isChoose = isChoose;
        this.chooseItem = chooseItem;
        this.chooseSubItem = chooseSubItem;
    }
}
