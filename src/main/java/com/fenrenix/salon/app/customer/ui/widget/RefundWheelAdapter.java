/*
 * Feeds a wheel widget through the WheelAdapter contract from either an array or a list of refund
 * reasons. A non-null array takes priority for every lookup and shows each element's toString();
 * otherwise each list entry shows its msg field. The maximum length is returned as given.
 */
package com.fenrenix.salon.app.customer.ui.widget;

import com.fenrenix.salon.app.customer.entity.RefundReasonEntity;

import java.util.ArrayList;
import java.util.List;

public class RefundWheelAdapter<T> implements WheelAdapter {

    /**
     * The default items length
     */
    public static final int DEFAULT_LENGTH = -1;

    // items
    private T items[];

    /**
     * Starts empty, so an adapter built from a null array falls back to it and reports 0 items.
     */
    private List<RefundReasonEntity> twoStageList = new ArrayList<>();
    // length
    private int length;


    /**
     * Constructor
     *
     * @param items  the items
     * @param length the max items length
     */
    public RefundWheelAdapter(List<RefundReasonEntity> items, int length) {
        this.twoStageList = items;
        this.length = length;
    }

    /**
     * Contructor
     *
     * @param items
     */
    public RefundWheelAdapter(T items[], int length) {
        this.items = items;
        this.length = length;
    }

    /**
     * Constructor
     *
     * @param items the items
     */
    public RefundWheelAdapter(T items[]) {
        this(items, DEFAULT_LENGTH);
    }

    /**
     * Constructor
     *
     * @param items the items List
     */
    public RefundWheelAdapter(List<RefundReasonEntity> items) {
        this(items, DEFAULT_LENGTH);
    }


    @Override
    public String getItem(int index) {
        if (items != null) {
            if (index >= 0 && index < items.length) {
                return items[index].toString();
            }
        } else {
            // For a list of three reasons, index 2 yields the third reason's msg, while index 3 or
            // -1 falls through to null.
            if (index >= 0 && index < twoStageList.size()) {
                return twoStageList.get(index).msg;
            }
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items != null ? items.length : twoStageList.size();
    }

    @Override
    public int getMaximumLength() {
        return length;
    }


}
