/*
 * Binds the shared order list to STATUS_WAIT and to WaitOrderAdapter row layout 0.
 */
package com.fenrenix.salon.app.back_hairdresser.ui.activity.order;

import com.fenrenix.salon.app.back_hairdresser.entity.OrderEntity;

/**
 * 待服务的订单
 */
public class HOrderWaitFragment extends HOrderListFragment {

    public HOrderWaitFragment() {
        super(OrderEntity.STATUS_WAIT, 0);
    }

    public static HOrderWaitFragment getInstance() {
        return new HOrderWaitFragment();
    }
}
