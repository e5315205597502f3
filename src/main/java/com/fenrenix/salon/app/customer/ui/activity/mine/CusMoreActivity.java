/*
 * Builds the "More" screen, whose recruit, address, about and exit rows are looked up in
 * initWidget. In setWidgetState each row registers this activity as its click listener, and
 * onClick dispatches by view id to one private handler per row. setWidgetState reads the fields
 * that initWidget fills, so initWidget has to run first.
 */
package com.fenrenix.salon.app.customer.ui.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;

/**
 * @ClassName: CusMoreActivity
 */
public class CusMoreActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_cus_more_recruit;
    private LinearLayout ll_cus_more_address;
    private LinearLayout ll_cus_more_about;
    private LinearLayout ll_cus_more_vote;
    private LinearLayout ll_cus_more_exit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cus_more);
    }

    @Override
    protected void initHeader() {
        showTitle(R.string.act_cmain_txt_more);
    }

    @Override
    protected void initWidget() {
        ll_cus_more_recruit = (LinearLayout) findViewById(R.id.ll_cus_more_recruit);
        ll_cus_more_address = (LinearLayout) findViewById(R.id.ll_cus_more_address);
        ll_cus_more_about = (LinearLayout) findViewById(R.id.ll_cus_more_about);
        ll_cus_more_exit = (LinearLayout) findViewById(R.id.ll_cus_more_exit);
    }

    @Override
    protected void setWidgetState() {
        ll_cus_more_recruit.setOnClickListener(this);
        ll_cus_more_address.setOnClickListener(this);
        ll_cus_more_about.setOnClickListener(this);
        ll_cus_more_exit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every row shares this one listener, so the view id is the only way to tell the rows
        // apart.
        int vId = view.getId();

        switch (vId) {
            case R.id.ll_cus_more_recruit:
                toRecruit();
                break;

            case R.id.ll_cus_more_address:
                toAddress();
                break;
            case R.id.ll_cus_more_about:
                toAbout();
                break;
            case R.id.ll_cus_more_exit:
                toExit();
                break;
            // Clicks from views other than the four rows fall through here and do nothing.
            default:
                break;
        }
    }

    private void toRecruit() {
    }

    private void toAddress() {
    }

    private void toAbout() {
    }

    private void toExit() {
    }
}
