/*
 * Hosts two child fragments on one screen and switches between them with a two-item filter bar in
 * the action bar. The item tags "myorder" and "dealbuyrecord" also serve as the child
 * fragment-manager tags. handleArgs picks the starting tag and an optional tab argument.
 * onCreateActionBar builds the bar, routes item clicks to ChangeTab and clicks the starting item
 * itself. ChangeTab creates each child the first time it is chosen, then hides and shows children,
 * so a child keeps its state while hidden.
 */
package com.evraria.salon.order.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrenix.salon.app.R;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.deal.DealOrderTabFragment;
import com.evraria.salonlibrary.widget.FilterBar;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

public class OrderAndDealOrderTabFragment extends BaseFragmentV2 {

    private FilterBar filterBar;
    /**
     * Tag of the child shown last; ChangeTab returns early when the same tag is chosen again.
     */
    private String currentTag;
    private OrderTabFragment orderTabFragment;
    private DealOrderTabFragment dealOrderTabFragment;
    /**
     * The child shown by the last transaction, hidden at the next switch.
     */
    private Fragment lastFragment;
    /**
     * Passed as the "tab" argument only to the first child created, then cleared, so a child
     * created later gets null.
     */
    String tabItemIndex;
    String tabs;

    @Override
    public void handleArgs() {
        super.handleArgs();
        tabItemIndex = getStringParam("tab");
        tabs = getStringParam("schemepage");

        // A missing or empty "schemepage" value selects the order tab.
        if (TextUtils.isEmpty(tabs)) {
            tabs = "myorder";
        }

    }

    @Override
    public View onSetView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.bbs_activity, viewGroup, false);
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        setHasActionBar(true);
        setStatusBar(getNGCActivity());
        filterBar = (FilterBar) actionBar.setCustomTitleView(R.layout.filter_common_title_view);
        // These item tags are the strings ChangeTab compares and uses as fragment tags.
        filterBar.addItemView(R.layout.filter_common_tab_view, "预约订单", "myorder")
                .addItemView(R.layout.filter_common_tab_view, "套餐订单", "dealbuyrecord");

        filterBar.setOnFilterItemClickListener(new FilterBar.OnFilterItemClickListener() {
            @Override
            public void onFilterItemClick(View itemView, Object tag, int position) {
                ChangeTab(tag.toString());
            }
        });
        View tabView = filterBar.findViewWithTag(tabs);
        // A "schemepage" value matching neither item tag falls back to the order tab.
        if (tabView == null) {
            tabView = filterBar.findViewWithTag("myorder");
        }
        tabView.performClick();
    }

    private void ChangeTab(String tag) {
        if (tag.equals(currentTag)) return;
        currentTag = tag;
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // After the host is recreated, the child manager may already hold the children under their
        // tags, so the fields are re-bound from it instead of adding duplicates.
        if (orderTabFragment == null) {
            orderTabFragment = (OrderTabFragment) fragmentManager.findFragmentByTag("myorder");
        }
        if (dealOrderTabFragment == null) {
            dealOrderTabFragment = (DealOrderTabFragment) fragmentManager.findFragmentByTag("dealbuyrecord");
        }
        if (lastFragment != null) {
            fragmentTransaction.hide(lastFragment);
        } else {
            if (orderTabFragment != null) {
                fragmentTransaction.hide(orderTabFragment);
            }
            if (dealOrderTabFragment != null) {
                fragmentTransaction.hide(dealOrderTabFragment);
            }
        }
        // Any tag other than "myorder" selects the deal-order child.
        if ("myorder".equals(currentTag)) {
            if (orderTabFragment == null) {
                Bundle argument = new Bundle();
                argument.putString("tab", tabItemIndex);
                orderTabFragment = (OrderTabFragment) Fragment.instantiate(getActivity(), OrderTabFragment.class.getName(), argument);
                fragmentTransaction.add(R.id.content_container, orderTabFragment, "myorder");
                tabItemIndex = null;
            } else {
                fragmentTransaction.show(orderTabFragment);
            }
            lastFragment = orderTabFragment;
        } else {
            if (dealOrderTabFragment == null) {
                Bundle argument = new Bundle();
                argument.putString("tab", tabItemIndex);
                dealOrderTabFragment = (DealOrderTabFragment) Fragment.instantiate(getActivity(), DealOrderTabFragment.class.getName(), argument);
                fragmentTransaction.add(R.id.content_container, dealOrderTabFragment, "dealbuyrecord");
                tabItemIndex = null;
            } else {
                fragmentTransaction.show(dealOrderTabFragment);
            }
            lastFragment = dealOrderTabFragment;
        }
        // commitAllowingStateLoss lets the switch commit even after state has been saved, though
        // the change may then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

}
