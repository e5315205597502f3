/*
 * Extends a deal order with arrays of used and unused items and a notice. Both array accessors
 * replace null with a stored zero-length array.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

public class DealOrderRefundModel extends DealOrderModel {
    private DealItem[] usedItems;
    private DealItem[] unuseItems;
    public String notice;

    public DealItem[] usedItems() {
        if (usedItems == null)
            usedItems = new DealItem[0];

        return usedItems;
    }

    public DealItem[] unuseItems() {
        if (unuseItems == null)
            unuseItems = new DealItem[0];
            
        return unuseItems;
    }

    /**
     * Static nested item holding only a name, prices and a quantity.
     */
    public static class DealItem extends BaseModel {
        public String dealGroupId;
        public String displayName;
        public double price;
        public double originPrice;
        public int quantity;
    }
}
