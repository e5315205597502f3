/*
 * Order list for query flag 3. It lets the base class handle each event first and reloads when a
 * refund status broadcast arrives.
 */
package com.evraria.salon.order.fragment;

import com.evraria.salonlibrary.eventbusext.BroadcastMessage;

/**
 * 退单订单
 */
public class RefundOrderListFragment extends BaseOrderListFragment {

    @Override
    public void onEvent(BroadcastMessage event) {
        super.onEvent(event);
        if ("order_status_changed_refund".equals(event.what)) {
            onPullToRefresh();
        }
    }

    @Override
    public int getQueryFlag() {
        return 3;
    }

}
