/*
 * Supplies status "1" to the shared deal order list request.
 */
package com.evraria.salon.deal;

public class CanUseDealOrderListFragment extends BaseDealOrderListFragment {
    @Override
    public String getStatus() {
        return "1";
    }
}
