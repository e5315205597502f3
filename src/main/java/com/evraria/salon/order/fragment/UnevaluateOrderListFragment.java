/*
 * Order list for query flag 2. It passes each event to the base class first, then reloads when an
 * evaluate, refund or confirm status broadcast arrives.
 */
package com.evraria.salon.order.fragment;

import com.evraria.salonlibrary.eventbusext.BroadcastMessage;

/**
 * 待评价
 */
public class UnevaluateOrderListFragment extends BaseOrderListFragment {

    @Override
    public void onEvent(BroadcastMessage event) {
        super.onEvent(event);
        if ("order_status_changed_evaluate".equals(event.what) || "order_status_changed_refund".equals(event.what) || "order_status_changed_confirm".equals(event.what)) {
            onPullToRefresh();
        }
    }

    @Override
    public int getQueryFlag() {
        return 2;
    }
}
