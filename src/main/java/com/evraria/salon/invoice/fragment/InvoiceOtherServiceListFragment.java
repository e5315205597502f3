/*
 * Runs the invoice selection list with type 2, which changes its title, its query and the type it
 * forwards.
 */
package com.evraria.salon.invoice.fragment;

public class InvoiceOtherServiceListFragment extends InvoiceHairProjectListFragment {

    @Override
    public int type() {
        return 2;
    }
}
