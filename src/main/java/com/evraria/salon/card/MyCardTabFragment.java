/*
 * Tabbed my-cards screen with times cards then aging cards, an action-bar entry to purchase
 * records, and an optional index argument that picks the opening tab.
 */
package com.evraria.salon.card;

import android.view.View;

import com.fenrenix.salon.app.R;
import com.evraria.salon.base.ui.BaseTabPagerFragment;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

/**
 * 我的卡界面
 */
public class MyCardTabFragment extends BaseTabPagerFragment {

    int index = 0;//position

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        setHasActionBar(true);
        setTitle("我的卡");
        actionBar.addAction("购买记录", "buy", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment(MyCardRecordListFragment.class, null);
            }
        });
    }

    @Override
    public void handleArgs() {
        super.handleArgs();
        String position = getStringParam("index");
        // The "index" argument is parsed as an int; 2 or more becomes 1, and a missing or
        // non-numeric value fails parsing and falls back to 0, so "5" opens tab 1.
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
        // Tab order gives the index its meaning: 0 is 次卡, 1 is 期效卡.
        addTab("次卡", R.layout.common_tab_indicator, MyTimesCardListFragment.class, null);
        addTab("期效卡", R.layout.common_tab_indicator, MyAgingCardListFragment.class, null);
        //显示选中位置
        viewPager().setCurrentItem(index);
    }
}
