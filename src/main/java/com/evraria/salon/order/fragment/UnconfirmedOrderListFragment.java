/*
 * Order list for query flag 1. After the base class handles an event, it reloads when a confirm or
 * refund status broadcast arrives.
 */
package com.evraria.salon.order.fragment;

import com.evraria.salonlibrary.eventbusext.BroadcastMessage;

/**
 * 待确认列表
 */
public class UnconfirmedOrderListFragment extends BaseOrderListFragment {

    @Override
    public void onEvent(BroadcastMessage event) {
        super.onEvent(event);
        if ("order_status_changed_confirm".equals(event.what) || "order_status_changed_refund".equals(event.what)) {
            onPullToRefresh();
        }
    }

    @Override
    public int getQueryFlag() {
        return 1;
    }
}
