package com.fenrenix.salon.app.customer.entity.bespeak;

import java.io.Serializable;

/**
 * 预约二级界面选择过的项目
 */
public class ChooseItem implements Serializable {
    public boolean isChoose = false;
    /**
     * Both indices start at -1, meaning no selection has been made yet.
     */
    public int chooseItem = -1;//第一级别选择过的项目
    public int chooseSubItem = -1;//二级项目
}
