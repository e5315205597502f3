/*
 * Product list with no fixed filter view, loading from index 0 with empty last id.
 */
package com.evraria.salon.product;

public class ProductFilterListFragment extends ProductRecyclerListFragment {

    @Override
    protected void setFixFilterView() {

    }

    @Override
    public void getProductFilter() {
        loadProductList(0, "", false);
    }
}
