/*
 * Entry screen for issuing invoices. One click handler, bound by the @OnClick annotation to five
 * views, opens the hair, other-service or beauty-product list, the invoice history, or a web page
 * with the rules.
 */
package com.evraria.salon.invoice.fragment;

import android.view.View;

import com.fenrenix.salon.app.R;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.bizutils.JumpUtils;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

public class InvoiceCategoryFragment extends BaseFragmentV2 implements View.OnClickListener {

	@Override
	public int onGetViewLayoutId() {
		return R.layout.invoice_category_fragment;
	}

	@Override
	public void onCreateActionBar(DSActionBar actionBar) {
		setTitle("开具发票");
	}

	@Override
	@OnClick({R.id.hair_project, R.id.other_service_project, R.id.beauty_product, R.id.invoice_history, R.id.invoice_rule})
	public void onClick(View view) {
		// Each list fragment starts without arguments; a view id outside the five cases falls
		// through and does nothing.
		switch (view.getId()) {
			case R.id.hair_project : {
				startFragment(InvoiceHairProjectListFragment.class, null);
				break;
			}
			case R.id.other_service_project : {
				startFragment(InvoiceOtherServiceListFragment.class, null);
				break;
			}
			case R.id.beauty_product : {
				startFragment(InvoiceBeautyProductListFragment.class, null);
				break;
			}
			case R.id.invoice_history : {
				startFragment(InvoiceHistoryListFragment.class, null);
				break;
			}
			case R.id.invoice_rule : {
				// The rules open as a page through JumpUtils rather than as a fragment of this
				// screen.
				JumpUtils.jump2Activity(getActivity(), "https://www.salon-app.example/static/app/client/views/invoice-rules.html");
				break;
			}
		}
	}
}
