/*
 * Shows the refund application layout with a title and a back button; no widgets are set up and no
 * state is kept.
 */
package com.fenrenix.salon.app.customer.ui.activity.order;

import android.os.Bundle;
import android.view.View;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;

/**
 * description: 申请退款Activity
 */
public class ApplyRefundActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_apply_refund);
    }

    @Override
    protected void initHeader() {
        // The back button only finishes this activity, returning to the screen that started it.
        showTitle(R.string.act_apply_refund_title);
        showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initWidget() {

    }

    @Override
    protected void setWidgetState() {

    }



}
