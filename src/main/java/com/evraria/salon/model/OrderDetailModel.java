/*
 * Extends an order with detail-screen data: extra stage name, remaining time, paid and unpaid item
 * breakdowns, duplicate payment entries with verification text, a booking ticket, key/value
 * comments, and a status bar with color, name and description. Each nested object and list is
 * created empty on first access, so these getters never return null.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;
import com.evraria.salonlibrary.model.KeyValueModel;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailModel extends OrderModel {
    public String extraStageName;
    /**
     * 订单剩余时间
     */
    public long leftTime;
    /**
     * 点单明细-已支付项目
     */
    private PayItemModel paidItems;
    /**
     * 点单明细-未支付项目
     */
    private PayItemModel notPayItems;
    /**
     * 重复支付
     */
    private List<DuplicatePaymentModel> duplicatePaymentList;
    /**
     * 验证信息
     */
    public String duplicateContent;
    /**
     * 约券信息
     */
    private BookingTicketModel card;

    /**
     * 评价
     */
    private List<KeyValueModel> kvComments;

    /**
     * 订单状态信息
     */
    private StatusModel statusBar;

    public PayItemModel paidItems() {
        if (paidItems == null) {
            paidItems = new PayItemModel();
        }
        return paidItems;
    }

    public PayItemModel notPayItems() {
        if (notPayItems == null) {
            notPayItems = new PayItemModel();
        }
        return notPayItems;
    }

    /**
     * Returns the whole duplicate payment list, despite the singular name.
     */
    public List<DuplicatePaymentModel> getDuplicatePaymentModel() {
        if (duplicatePaymentList == null) {
            duplicatePaymentList = new ArrayList<DuplicatePaymentModel>();
        }
        return duplicatePaymentList;
    }

    public BookingTicketModel getCard() {
        if (card == null) {
            card = new BookingTicketModel();
        }
        return card;
    }

    public List<KeyValueModel> getKvComments() {
        if (kvComments == null) {
            kvComments = new ArrayList<KeyValueModel>();
        }
        return kvComments;
    }
    
    public StatusModel getStatusBar() {
        if (statusBar == null) {
            statusBar = new StatusModel();
        }
        return statusBar;
    }

    /**
     * StatusModel is an inner class, so creating one needs an OrderDetailModel instance.
     * getStatusBar supplies an empty one when none is set.
     */
    public class StatusModel extends BaseModel {
        public String bgColor;

        public String statusName;

        public String statusDesc;
    }
}
