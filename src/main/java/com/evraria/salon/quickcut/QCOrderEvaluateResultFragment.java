/*
 * Confirmation page shown after an evaluation is posted. Its action bar gets an action that closes
 * the page, and tapping the back_home view opens the home page through JumpUtils.
 */
package com.evraria.salon.quickcut;

import android.view.View;

import com.fenrenix.salon.app.R;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.bizutils.JumpUtils;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

public class QCOrderEvaluateResultFragment extends BaseFragmentV2 implements View.OnClickListener {

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        setHasActionBar(true);
        setTitle("评价");
        // The action closes only this page; it does not navigate to home.
        actionBar.addAction("完成", "over", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClick(value = {R.id.back_home})
    @Override
    public void onClick(View v) {
        JumpUtils.jump2HomePage(getContext());
    }

    @Override
    public int onGetViewLayoutId() {
        return R.layout.qc_order_evaluate_result_fragment;
    }
}
