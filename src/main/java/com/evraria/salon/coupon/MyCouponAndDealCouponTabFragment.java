/*
 * Hosts two child lists, regular coupons and deal coupons, and switches between them with a
 * two-item FilterBar placed as the action bar title. handleArgs picks the starting tab from the
 * "tab" argument, onCreateActionBar builds the bar and clicks that tab, and changeTab adds or
 * shows the chosen child fragment while hiding the previous one. The lists send their counts in an
 * EventBus BroadcastMessage, and onEvent writes those counts into the tab titles.
 * onCreateActionBar reads tabs, so handleArgs must already have run.
 */
package com.evraria.salon.coupon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrenix.salon.app.R;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.bizutils.JumpUtils;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.widget.FilterBar;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

/**
 * @actionDescribe 我的优惠券和套餐券
 */
public class MyCouponAndDealCouponTabFragment extends BaseFragmentV2 {

    /**
     * Each key is both the FilterBar item value and the child fragment tag, which is what lets
     * changeTab find fragments restored with the screen.
     */
    public static final String MYCOUPON = "coupon";
    public static final String MYDEALCOUPON = "deal";
    private FilterBar filterBar;
    /**
     * Holds a single key, the tab to open first, despite the plural name.
     */
    private String tabs;
    private String currentTag;//当前页
    /**
     * The child currently shown; it is null only before the first switch, which is how changeTab
     * detects its first run.
     */
    private Fragment lastFragment;
    private MyCouponListFragment myCouponListFragment;
    private MyDealCouponListFragment myDealCouponListFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasActionBar(true);
    }

    @Override
    public void handleArgs() {
        super.handleArgs();
        // For example, "deal", "DEAL" or "1" open the deal tab, while null, "" or "0" open the
        // coupon tab.
        String tab = getStringParam("tab");
        tabs = (MYDEALCOUPON.equalsIgnoreCase(tab) || "1".equalsIgnoreCase(tab)) ? MYDEALCOUPON : MYCOUPON;
    }

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.my_coupon_and_deal_coupon_tab_fragment, container, false);
    }


    @Override
    public void onCreateActionBar(final DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        setHasActionBar(true);
        actionBar.addAction(R.drawable.ic_question_help, MYCOUPON, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtils.jump2Activity(getContext(), "https://www.salon.example/web/static/activity_online/combo/useinfo.html");
            }
        });
        filterBar = (FilterBar) actionBar.setCustomTitleView(R.layout.filter_common_title_view);
        filterBar
                .addItemView(R.layout.filter_common_tab_view, "\u4f18\u60e0\u5238", MYCOUPON)
                .addItemView(R.layout.filter_common_tab_view, "\u5957\u9910\u5238", MYDEALCOUPON);
        filterBar.setOnFilterItemClickListener(new FilterBar.OnFilterItemClickListener() {
            @Override
            public void onFilterItemClick(View view, Object value, int position) {
                changeTab(value.toString());
            }
        });
        // The programmatic click goes through the listener into changeTab, so the first list
        // appears without a user tap; the item is found by the same key passed to addItemView.
        filterBar.findViewWithTag(tabs).performClick();
    }


    private void changeTab(String tag) {
        // A click on the tab already shown does nothing, avoiding an empty transaction and a
        // repeated analytics event.
        if (tag.equals(currentTag)) return;
        currentTag = tag;
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // After the first switch only the one visible child needs hiding.
        if (lastFragment != null) {
            ft.hide(lastFragment);
        } else {
            // Lists restored with the screen are taken back and hidden, so none is added twice.
            myCouponListFragment = (MyCouponListFragment) getChildFragmentManager().findFragmentByTag(MYCOUPON);
            myDealCouponListFragment = (MyDealCouponListFragment) getChildFragmentManager().findFragmentByTag(MYDEALCOUPON);
            if (myCouponListFragment != null) ft.hide(myCouponListFragment);
            if (myDealCouponListFragment != null) ft.hide(myDealCouponListFragment);
        }
        // Any tag other than MYCOUPON falls into the deal branch.
        if (MYCOUPON.equals(currentTag)) {
            // The child is created on its first visit and added under its key as tag; later visits
            // only show it, so the hidden list keeps its loaded rows.
            if (myCouponListFragment == null) {
                myCouponListFragment = (MyCouponListFragment) Fragment.instantiate(getActivity(), MyCouponListFragment.class.getName());
                ft.add(R.id.content_container, myCouponListFragment, MYCOUPON);
            } else {
                ft.show(myCouponListFragment);
            }
            lastFragment = myCouponListFragment;
            // The last argument tells analytics which tab was chosen: "1" for coupons, "2" for
            // deals.
            GAStatistics.event(getActivity(), "MyCouponTypeTabClick", "1");
        } else {
            if (myDealCouponListFragment == null) {
                myDealCouponListFragment = (MyDealCouponListFragment) Fragment.instantiate(getActivity(), MyDealCouponListFragment.class.getName());
                ft.add(R.id.content_container, myDealCouponListFragment, MYDEALCOUPON);
            } else {
                ft.show(myDealCouponListFragment);
            }
            lastFragment = myDealCouponListFragment;
            GAStatistics.event(getActivity(), "MyCouponTypeTabClick", "2");
        }
        // commitAllowingStateLoss lets the switch go through even after the state has been saved,
        // at the cost of that change being lost if the state is later restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onEvent(BroadcastMessage broadcastMessage) {
        super.onEvent(broadcastMessage);
        // An empty count falls back to the plain label; a value such as "3" gives the label
        // followed by "(3)".
        if (MyCouponListFragment.MESSAGE_WHAT_COUPON_COUNT.equals(broadcastMessage.what)) {
            filterBar.setItemTitle(MYCOUPON, TextUtils.isEmpty(broadcastMessage.value) ? "\u4f18\u60e0\u5238" : "\u4f18\u60e0\u5238(" + broadcastMessage.value + ")");
            filterBar.setItemTitle(MYDEALCOUPON, TextUtils.isEmpty(broadcastMessage.value2) ? "\u5957\u9910\u5238" : "\u5957\u9910\u5238(" + broadcastMessage.value2 + ")");
        }
    }
}
