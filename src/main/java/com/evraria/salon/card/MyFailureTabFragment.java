/*
 * Tabbed expired-cards screen with used cards first and expired cards second, opening on the tab
 * named by an optional index argument.
 */
package com.evraria.salon.card;

import com.fenrenix.salon.app.R;
import com.evraria.salon.base.ui.BaseTabPagerFragment;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

/**
 * 失效卡界面
 */
public class MyFailureTabFragment extends BaseTabPagerFragment {

    int index = 0;//position

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        setHasActionBar(true);
        setTitle("失效卡");
    }

    @Override
    public void handleArgs() {
        super.handleArgs();
        String position = getStringParam("index");
        // Same parsing as MyCardTabFragment: 2 or more becomes 1, and a missing or unparsable
        // value becomes 0.
        try {
            index = Integer.parseInt(position);
            if (index >= 2) {
                index = 1;
            }
        } catch (Exception e) {
            index = 0;
        }
    }

    @Override
    public void setupView() {
        super.setupView();
        viewPager().setLocked(true);
        // Index 0 opens 已使用 (status 2) and index 1 opens 已过期 (status 3).
        addTab("已使用", R.layout.common_tab_indicator, MyUsedCardListFragment.class, null);
        addTab("已过期", R.layout.common_tab_indicator, MyOverdueCardListFragment.class, null);
        //显示选中位置
        viewPager().setCurrentItem(index);
    }
}
