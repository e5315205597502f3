/*
 * Supplies status "0" to the shared deal order list request.
 */
package com.evraria.salon.deal;

public class AllDealOrderListFragment extends BaseDealOrderListFragment {
    @Override
    public String getStatus() {
        return "0";
    }
}
