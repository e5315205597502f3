/*
 * Binds the shared order list to STATUS_COMPLETE and to WaitOrderAdapter row layout 1.
 */
package com.fenrenix.salon.app.back_hairdresser.ui.activity.order;

import com.fenrenix.salon.app.back_hairdresser.entity.OrderEntity;

/**
 * 已完成的订单
 */
public class HOrderCompleteFragment extends HOrderListFragment {

    public HOrderCompleteFragment() {
        super(OrderEntity.STATUS_COMPLETE, 1);
    }

    public static HOrderCompleteFragment getInstance() {
        return new HOrderCompleteFragment();
    }
}
