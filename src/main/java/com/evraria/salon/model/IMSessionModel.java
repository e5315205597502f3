/*
 * Holds one chat session: id, last message, hairdresser and customer, date, unread count and
 * blacklist status. Identity is the id alone, so a session without an id equals only itself.
 */
package com.evraria.salon.model;

import android.text.TextUtils;

import com.evraria.salonlibrary.model.BaseModel;

public class IMSessionModel extends BaseModel {
    /**
     * 会话id
     */
    public String id;

    /**
     * 最后一条消息
     */
    public String lastMessage;

    /**
     * 发型师
     */
    private HairdresserModel hairdresser;
    /**
     * 客户
     */
    private CustomerModel customer;
    public String date;

    /**
     * 未读数量
     */
    public int count;
    /**
     * 会话与用户关系
     * 1: 正常，2: 黑名单
     */
    private int blackStatus;

    /**
     * Builds the unread badge text: a count of 5 gives "5" and 120 gives "99+".
     */
    public String countStr() {
        if (count > 99) {
            return "99+";
        } else {
            return count + "";
        }
    }

    public boolean isBlack() {
        return blackStatus == 2;
    }

    public void toggleBlack() {
        // Switches between 1 (normal) and 2 (blacklisted). A status of 2 becomes 1+0=1. A status
        // of 1, or any other value including an unset 0, becomes 1+1=2.
        blackStatus = 1 + (isBlack() ? 0 : 1);
    }

    public HairdresserModel hairdresser() {
        if (hairdresser == null) {
            hairdresser = new HairdresserModel();
        }
        return hairdresser;
    }

    public CustomerModel customer() {
        if (customer == null) {
            customer = new CustomerModel();
        }
        return customer;
    }

    @Override
    public int hashCode() {
        if (TextUtils.isEmpty(id)) {
            return super.hashCode();
        } else {
            return id.hashCode();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof IMSessionModel)) {
            return false;
        } else if (o == this) {
            return true;
        }
        return !TextUtils.isEmpty(this.id) && this.id.equals(((IMSessionModel) o).id);
    }
}
