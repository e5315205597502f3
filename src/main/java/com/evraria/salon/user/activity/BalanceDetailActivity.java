/*
 * Hosts two tabs, one for consumption and recharge detail and one for refund detail. The activity
 * opens on the refund tab when the intent's tab_index extra is 1.
 */
package com.evraria.salon.user.activity;

import com.fenrenix.salon.app.R;
import com.evraria.salon.base.ui.BaseFragmentTabActivity;
import com.evraria.salonlibrary.widget.actionbar.DSActionBarType;

/**
 * 余额明细
 */
public class BalanceDetailActivity extends BaseFragmentTabActivity {

    public static final String EXTRA_TAB_INDEX = "tab_index";
    int index = 0;

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.balance_detail_activity);
    }

    @Override
    public void setupView() {
        super.setupView();

        addTab("消费及充值明细",R.layout.common_tab_indicator, ConsumptionRechargeDetailFragment.class, null);
        addTab("退款明细",R.layout.common_tab_indicator, RefundDetailFragment.class, null);

        // The tab is selected by its title tag, so this string must match the title given to
        // addTab. Any index other than 1 leaves the first tab showing.
        if(index == 1) {
            setCurrentTabByTag("退款明细");
        }

    }

    @Override
    public boolean handIntentArgs() {
        index = getIntParam(EXTRA_TAB_INDEX);
        return true;
    }

    @Override
    public DSActionBarType actionBarType() {
        return DSActionBarType.DSCONTENT;
    }
}
