/*
 * Hosts two order tabs in a radio group and swaps the child fragment inside
 * fra_order_main_frameLay between the obligation list and the payment list. initWidget shows the
 * obligation list first. After that, a checked change in the group or an ACTION_CHANGE_ORDER_PAGE
 * broadcast sets baseFragment and calls changeState, which replaces the container's contents. The
 * broadcast receiver is registered on the host activity in onCreate and unregistered in onDestroy,
 * so it lives exactly as long as the fragment. getActivityResult hands results on to the payment
 * list.
 */
package com.fenrenix.salon.app.customer.ui.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseFragment;
import com.fenrenix.salon.app.customer.ui.activity.order.OrderObligationFragment;
import com.fenrenix.salon.app.customer.ui.activity.order.OrderPaymentFragment;

public class COrderFragment extends BaseFragment implements
		RadioGroup.OnCheckedChangeListener {

	private RadioGroup fra_order_main_rg;
	private RadioButton fra_order_obligation_rb;
	private RadioButton fra_order_payment_rb;

	private BaseFragment baseFragment;

	/**
	 * getInstance overwrites this with a brand-new fragment on every call, so it points at the
	 * most recently created one.
	 */
	public static COrderFragment instance = null;
	public static int page = 0;
	/**
	 * These are the values a sender puts under ORDER_PAGE.
	 */
	public static final int PAGE_NO_PAY = 0;
	public static final int PAGE_PAID = 1;
	
	public static final String ORDER_PAGE="order_page";
	/**
	 * Broadcasts with this action switch the visible tab. They carry the page index as an int
	 * extra under ORDER_PAGE.
	 */
	public static final String ACTION_CHANGE_ORDER_PAGE = "action_change_order_page";
	public static COrderFragment getInstance() {
		instance = new COrderFragment();
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerBroadcast();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(changePageReceiver);
	}

	private void registerBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_CHANGE_ORDER_PAGE);
		// The receiver is registered on the activity rather than on the fragment, so the fragment
		// must already be attached when onCreate runs.
		getActivity().registerReceiver(changePageReceiver, intentFilter);
	}
	private BroadcastReceiver changePageReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// An intent without the extra falls back to PAGE_NO_PAY. Any other value, such as 1 or
			// 7, selects the paid page.
			int page = intent.getIntExtra(ORDER_PAGE,PAGE_NO_PAY);
			// The listener is detached while the buttons are checked by hand, so onCheckedChanged
			// does not also fire and replace the fragment. It is reattached afterwards, and
			// changeState then runs exactly once.
			fra_order_main_rg.setOnCheckedChangeListener(null);
			if(page==PAGE_NO_PAY){
				Lg.d("tg","=======COrderFragment.page=====111111111");
				fra_order_obligation_rb.setChecked(true);
				fra_order_payment_rb.setChecked(false);
				baseFragment=OrderObligationFragment.getInStance();
			}else{
				Lg.d("tg","=======COrderFragment.page=====22222222");
				fra_order_obligation_rb.setChecked(false);
				fra_order_payment_rb.setChecked(true);
				baseFragment=OrderPaymentFragment.getInstance();
			}
			fra_order_main_rg.setOnCheckedChangeListener(COrderFragment.this);
			changeState();
		}
	};
	@Override
	public View onCreateView() {
		return View.inflate(getActivity(), R.layout.fra_corder, null);
	}

	@Override
	public void initWidget(View parentView) {
		setTitleBg(parentView, R.color.fra_order_title_bg_color);
		showTitle(parentView, R.string.fra_order_title_text);
		fra_order_main_rg = (RadioGroup) parentView
				.findViewById(R.id.fra_order_main_rg);
		fra_order_obligation_rb = (RadioButton) parentView
				.findViewById(R.id.fra_order_obligation_rb);
		fra_order_payment_rb = (RadioButton) parentView
				.findViewById(R.id.fra_order_payment_rb);
		
		// The obligation list is the initial page, whatever the radio group shows.
		baseFragment = OrderObligationFragment.getInStance();
		changeState();
	}

	@Override
	public void addListener() {
		// Until this listener is attached, checking a button does not swap the child fragment.
		fra_order_main_rg.setOnCheckedChangeListener(this);
	}

	@Override
	public void initData() {

	}

	/**
	 * Uses the child fragment manager, so the pages stay nested inside this fragment. Each switch
	 * also adds a back-stack entry. commitAllowingStateLoss keeps a commit that arrives after
	 * state saving, for example from the broadcast, from throwing.
	 */
	private void changeState() {
		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.fra_order_main_frameLay, baseFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.fra_order_obligation_rb:
			// 待付款
			baseFragment = OrderObligationFragment.getInStance();
			changeState();
			break;
		case R.id.fra_order_payment_rb:
			// 已付款
			baseFragment = OrderPaymentFragment.getInstance();
			changeState();
			break;

		// Unknown ids are ignored, including -1 when the group is cleared.
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void getActivityResult(int result) {
		// The result goes to whatever OrderPaymentFragment.getInstance returns, not to a fragment
		// held by this class.
		OrderPaymentFragment.getInstance().getDataResult(result);
	}

}
