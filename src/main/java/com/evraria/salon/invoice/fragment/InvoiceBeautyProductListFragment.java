/*
 * Beauty-product list screen that reuses the hair project list and changes only the type code.
 */
package com.evraria.salon.invoice.fragment;

public class InvoiceBeautyProductListFragment extends InvoiceHairProjectListFragment {

	public int type() {
		return 3;
	}

}
