/*
 * Tab showing all orders: it queries with flag 0 and reloads from the first page when any of the
 * four order-status broadcasts arrives.
 */
package com.evraria.salon.order.fragment;

import com.evraria.salonlibrary.eventbusext.BroadcastMessage;

/**
 * 全部订单
 *
 */
public class AllOrderListFragment extends BaseOrderListFragment
{
    @Override
    public int getQueryFlag() {
        return 0;
    }

    @Override
    public void onEvent(BroadcastMessage broadcastMessage) {
        super.onEvent(broadcastMessage);
        if(BROADCAST_MSG_WHAT_ALL.equals(broadcastMessage.what) || BROADCAST_MSG_WHAT_CONFIRM.equals(broadcastMessage.what)
                || BROADCAST_MSG_WHAT_EVALUATE.equals(broadcastMessage.what) || BROADCAST_MSG_WHAT_REFUND.equals(broadcastMessage.what))
        {
            onPullToRefresh();
        }
    }
}
