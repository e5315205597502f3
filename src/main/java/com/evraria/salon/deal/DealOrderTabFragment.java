/*
 * Hosts two tabs of the user's deal orders, "可使用" and "全部", and opens on the tab index given by
 * the "tab" string argument.
 */
package com.evraria.salon.deal;

import com.fenrenix.salon.app.R;
import com.evraria.salon.base.ui.BaseTabPagerFragment;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

public class DealOrderTabFragment extends BaseTabPagerFragment {

    int tabIndex;

    @Override
    public void handleArgs() {
        super.handleArgs();
        try {
            // A missing or non-numeric "tab" value makes parseInt throw. The exception is
            // swallowed, tabIndex stays 0, and the first tab is selected.
            tabIndex = Integer.parseInt(getStringParam("tab"));
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreateActionBar(DSActionBar dsActionBar) {
        super.onCreateActionBar(dsActionBar);
        setHasActionBar(true);
        setTitle("我的套餐");

    }

    @Override
    public void setupView() {
        super.setupView();
        viewPager().setLocked(true);
        addTab("可使用", R.layout.common_tab_indicator, CanUseDealOrderListFragment.class, null);
        addTab("全部", R.layout.common_tab_indicator, AllDealOrderListFragment.class, null);

        // Index 0 is "可使用" and index 1 is "全部", in the order added above, so this call must come
        // after addTab.
        tabHost().setCurrentTab(tabIndex);

    }
}
