/*
 * Feeds a wheel widget through the WheelAdapter contract from either an array or a list of
 * strings. The source a constructor fills decides every lookup: a non-null array wins, otherwise
 * the list is read, and the maximum length is returned unchanged.
 */
package com.fenrenix.salon.app.customer.ui.widget;

import java.util.ArrayList;
import java.util.List;

public class ListWheelAdapter<T> implements WheelAdapter {

    /**
     * The default items length
     */
    public static final int DEFAULT_LENGTH = -1;

    // items
    private T items[];

    /**
     * Starts as an empty list, so an adapter built from a null array falls back to it, reports 0
     * items and returns null for every index.
     */
    private List<String> twoStageList = new ArrayList<>();
    // length
    private int length;


    /**
     * Constructor
     *
     * @param items  the items
     * @param length the max items length
     */
    public ListWheelAdapter(List<String> items, int length) {
        this.twoStageList = items;
        this.length = length;
    }

    /**
     * Contructor
     *
     * @param items
     */
    public ListWheelAdapter(T items[], int length) {
        this.items = items;
        this.length = length;
    }

    /**
     * Constructor
     *
     * @param items the items
     */
    public ListWheelAdapter(T items[]) {
        // Single-argument constructors pass DEFAULT_LENGTH, so getMaximumLength then returns -1.
        this(items, DEFAULT_LENGTH);
    }

    /**
     * Constructor
     *
     * @param items the items List
     */
    public ListWheelAdapter(List<String> items) {
        this(items, DEFAULT_LENGTH);
    }


    @Override
    public String getItem(int index) {
        if (items != null) {
            if (index >= 0 && index < items.length) {
                return items[index].toString();
            }
        } else {
            if (index >= 0 && index < twoStageList.size()) {
                return twoStageList.get(index);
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
