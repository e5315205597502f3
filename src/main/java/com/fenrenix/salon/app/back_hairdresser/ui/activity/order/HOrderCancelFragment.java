/*
 * Binds the shared order list to STATUS_CANCEL and to WaitOrderAdapter row layout 2.
 */
package com.fenrenix.salon.app.back_hairdresser.ui.activity.order;

import com.fenrenix.salon.app.back_hairdresser.entity.OrderEntity;

/**
 * 已取消的订单
 */
public class HOrderCancelFragment extends HOrderListFragment {

    public HOrderCancelFragment() {
        super(OrderEntity.STATUS_CANCEL, 2);
    }

    public static HOrderCancelFragment getInstance() {
        return new HOrderCancelFragment();
    }
}
