/*
 * Shows the user's orders in four pager tabs: all, to consume, to evaluate, and refund/after-sale,
 * each backed by its own list fragment. The numeric "tab" argument picks the starting tab. Every
 * list fragment gets this fragment as its red-point listener, so any of them can toggle the "new"
 * markers on the second and third tabs. Tab changes are sent as analytics events, and an account
 * change to logged out opens the fast-login screen.
 */
package com.evraria.salon.order.fragment;

import android.view.View;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.base.ui.BaseTabPagerFragment;
import com.evraria.salon.mine.fragment.FastLoginFragment;
import com.evraria.salon.service.impl.AccountService;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

import java.util.HashMap;

/**
 * 我的订单
 *
 */

public class OrderTabFragment extends BaseTabPagerFragment implements BaseOrderListFragment.OrderRedPointListener{
    public static final String ALL = "全部";
    public static final String UNCONFIRMED = "待消费";
    public static final String UNEVALUATE = "待评价";
    public static final String REFUND = "退款/售后";

    TextView comNewText;
    TextView evaNewText;
    /**
     * Starting tab index; stays 0 when "tab" is missing or not a number.
     */
    int tabIndex;

    @Override
    public void handleArgs() {
        super.handleArgs();
        // parseInt throws on null or non-numeric text; the catch leaves tabIndex at its default.
        try {
            tabIndex = Integer.parseInt(getStringParam("tab"));
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        setHasActionBar(true);
        setTitle("我的订单");
    }

    @Override
    public void setupView() {
        super.setupView();
        viewPager().setLocked(true);
        addTab(ALL, R.layout.common_tab_indicator, AllOrderListFragment.class, null);
        addTab(UNCONFIRMED, R.layout.common_tab_indicator, UnconfirmedOrderListFragment.class, null);
        addTab(UNEVALUATE, R.layout.common_tab_indicator, UnevaluateOrderListFragment.class, null);
        addTab(REFUND, R.layout.common_tab_indicator, RefundOrderListFragment.class, null);

        // Child indices follow addTab order: 2 is the to-evaluate tab and 1 is the to-consume tab.
        evaNewText = (TextView) mTabHost.getTabWidget().getChildTabViewAt(2).findViewById(R.id.ic_new_text);
        comNewText = (TextView) mTabHost.getTabWidget().getChildTabViewAt(1).findViewById(R.id.ic_new_text);

        // Runs after all four tabs exist, so indices 0 to 3 are valid.
        tabHost().setCurrentTab(tabIndex);
        // The casts below rely on adapter items being in the same order as the addTab calls.
        TabsAdapter adapter = (TabsAdapter) viewPager().getAdapter();
        ((AllOrderListFragment) adapter.getItem(0)).setOrderRedPointListener(this);
        ((UnconfirmedOrderListFragment) adapter.getItem(1)).setOrderRedPointListener(this);
        ((UnevaluateOrderListFragment) adapter.getItem(2)).setOrderRedPointListener(this);
        ((RefundOrderListFragment) adapter.getItem(3)).setOrderRedPointListener(this);
    }

    @Override
    public void redPointVisibility(boolean isShowComRed, boolean isShowEvaRed) {
        // The first flag drives the to-consume marker and the second the to-evaluate marker.
        comNewText.setVisibility(isShowComRed ? View.VISIBLE : View.GONE);
        evaNewText.setVisibility(isShowEvaRed ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onAccountChanged(AccountService accountService) {
        super.onAccountChanged(accountService);
        // Any account change that leaves the user logged out opens the fast-login screen.
        if (!accountService.isLogined()) {
            startFragment(FastLoginFragment.class, null);
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        super.onTabChanged(tabId);
        // Each tab switch sends one "MyOrderTabClick" event carrying the new tab id.
        dot("我的订单", tabId, "MyOrderTabClick");
    }

    /**
     * Sends one event named eventName with a single-entry map {key: value}, e.g. {"我的订单": tab id}
     * under "MyOrderTabClick".
     */
    private void dot(String key, String value, String eventName) {
        HashMap<String, String> args = new HashMap<>();

        args.put(key, value);

        GAStatistics.event(getActivity(), eventName, args);
    }
}
