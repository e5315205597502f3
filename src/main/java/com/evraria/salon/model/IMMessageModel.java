/*
 * Represents one chat message with sender and receiver, type, content, image path and a send
 * timestamp, plus a send status that starts as SUCCESS. A message's identity is its custUID when
 * set and its id otherwise. hashCode and equals follow the same order, so messages can be found in
 * hash-based collections.
 */
package com.evraria.salon.model;

import android.text.TextUtils;

import com.evraria.salonlibrary.model.BaseModel;

public class IMMessageModel extends BaseModel {
    public String id;
    public String chatId;

    public enum MessageStatus {
        SENDING, SUCCESS, FAIL
    }

    /**
     * 发送状态
     */
    public MessageStatus messageStatus = MessageStatus.SUCCESS;
    /**
     * 发送者
     */
    private CustomerModel from;

    /**
     * 消息类型
     */
    public int type;
    /**
     * 消息内容（文字或者图片）
     */
    public String content;
    public String custUID;

    /**
     * 图片类型专用
     */
    public String imagePath;

    public String extend;
    public String prevEndIndex;
    public int clickEvent;
    /**
     * 消息发送时间，一个长整型时间戳
     */
    public long sendTime;


    private CustomerModel to;

    /**
     * from() and to() create an empty CustomerModel when none was set. setFrom and setTo return
     * this, so calls can be chained.
     */
    public CustomerModel from() {
        if (from == null) {
            from = new CustomerModel();
        }
        return from;
    }

    public IMMessageModel setFrom(CustomerModel value) {
        from = value;
        return this;
    }

    public IMMessageModel setTo(CustomerModel value) {
        to = value;
        return this;
    }

    public CustomerModel to() {
        if (to == null) {
            to = new CustomerModel();
        }
        return to;
    }

    @Override
    public int hashCode() {
        if (!TextUtils.isEmpty(custUID)) {
            return custUID.hashCode();
        } else if (!TextUtils.isEmpty(id)) {
            return id.hashCode();
        }
        return super.hashCode();
    }

    /**
     * 如果custUID不为空，按custUID比较，否者按id比较
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof IMMessageModel)) {
            return false;
        } else if (o == this) {
            return true;
        }
        // If either side has a custUID, only the custUIDs are compared. So a message with custUID
        // "a" never equals one without a custUID, even when the ids match. With both custUIDs and
        // this id empty, the result is false unless o is this same object.
        if (!TextUtils.isEmpty(this.custUID) || !TextUtils.isEmpty(((IMMessageModel) o).custUID)) {
            return TextUtils.equals(this.custUID, ((IMMessageModel) o).custUID);
        } else if (!TextUtils.isEmpty(this.id)) {
            return this.id.equals(((IMMessageModel) o).id);
        } else {
            return false;
        }
    }
}
