/*
 * Hosts the order list as two tabs, switching between OrderObligationFragment and
 * OrderPaymentFragment inside one frame. initWidget logs payment status when an order id is passed
 * in, selects the first tab and shows its fragment. After setWidgetState attaches the listener,
 * each radio change restyles the tabs and swaps the fragment through changeState. Leaving by the
 * header button or the back key broadcasts a page-change request first, and a pay-flow result
 * flagged PayBackToFrame is passed up to this page's caller.
 */
package com.fenrenix.salon.app.customer.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseFragment;
import com.fenrenix.salon.app.base.BaseFragmentActivity;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;

/**
 * function: 我的订单页
 */
public class CusOrderActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {

    public static final String ORDER_PAGE = "order_page";
    /**
     * Intent key for an order id; when a non-empty value is present, initWidget reports its
     * payment status.
     */
    public static final String ORDER_PAY_SUCCESS = "order_id";
    public static final int PAGE_NO_PAY = 0;
    public static final int PAGE_PAID = 1;
    private RadioGroup fra_order_main_rg;
    private RadioButton fra_order_obligation_rb, fra_order_payment_rb;
    private BaseFragment baseFragment;
    /**
     * Public and static, so the value is shared by every instance and outlives any single
     * activity.
     */
    public static int page = 0;
    private String orderId = "";

    /**
     * Broadcasts action "action_change_page" with the value 2 under the same key; whatever
     * receiver is registered for that action acts on it.
     */
    private void returnMyCenter() {
        Intent intent_pay_out = new Intent("action_change_page");
        intent_pay_out.putExtra("action_change_page", 2);// 转到我的中心
        this.sendBroadcast(intent_pay_out);
    }

    @Override
    protected void initHeader() {
        showTitle(R.string.act_cus_my_order);
        showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnMyCenter();
                finish();
            }
        });

    }

    @Override
    protected void initWidget() {
        fra_order_main_rg = (RadioGroup) findViewById(R.id.fra_order_main_rg);
        fra_order_obligation_rb = (RadioButton) findViewById(R.id.fra_order_obligation_rb);
        fra_order_payment_rb = (RadioButton) findViewById(R.id.fra_order_payment_rb);

        orderId = getIntent().getStringExtra(ORDER_PAY_SUCCESS);
        if (!CheckUtil.isEmpty(orderId)) {
            // The callback ignores the response, so the outcome of the status log has no effect on
            // this page.
            SalonLoading.getInstance().post_payMentStatusLog(this, orderId, new SalonRequest.SalonRequestCallback() {
                @Override
                public void requestSuccess(Exception e, int code, String result, boolean isCache) {

                }
            });
        }

        Lg.d("tg", "=======COrderFragment.page=====111111111");
        // setWidgetState needs the group found above, so it runs after this and attaches the
        // listener only then. Checking the tab here therefore fires no onCheckedChanged, and the
        // explicit changeState call below shows the first fragment.
        fra_order_obligation_rb.setChecked(true);
        fra_order_payment_rb.setChecked(false);
        fra_order_obligation_rb.setTextColor(getResources().getColor(R.color.main_color_red_color));
        fra_order_payment_rb.setTextColor(getResources().getColor(R.color.main_text_black_color));
        findViewById(R.id.fra_corder_obligation_bg).setVisibility(View.VISIBLE);
        findViewById(R.id.fra_corder_payment_bg).setVisibility(View.GONE);

        // 默认显示的是付款及待劵页面
        baseFragment = OrderObligationFragment.getInStance();
        changeState();
    }

    @Override
    protected void setWidgetState() {
        fra_order_main_rg.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fra_corder);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Replaces whatever fragment fills the frame with baseFragment, so callers must assign
     * baseFragment before calling.
     */
    private void changeState() {
        final android.support.v4.app.FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.fra_order_main_frameLay, baseFragment);
        // Each swap adds a back-stack entry, so entries build up as the user switches tabs.
        fragmentTransaction.addToBackStack(null);
        // Commits even after the activity has saved its state, at the cost of losing this change
        // if that state is later restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Only the two tab ids are handled. The chosen tab turns red with its background shown, the
     * other turns black with its background hidden, and then the chosen tab's fragment replaces
     * the current one.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.fra_order_obligation_rb:
                baseFragment = OrderObligationFragment.getInStance();
                fra_order_obligation_rb.setTextColor(getResources().getColor(R.color.main_color_red_color));
                fra_order_payment_rb.setTextColor(getResources().getColor(R.color.main_text_black_color));
                findViewById(R.id.fra_corder_obligation_bg).setVisibility(View.VISIBLE);
                findViewById(R.id.fra_corder_payment_bg).setVisibility(View.GONE);
                changeState();
                break;
            case R.id.fra_order_payment_rb:
                baseFragment = OrderPaymentFragment.getInstance();
                fra_order_obligation_rb.setTextColor(getResources().getColor(R.color.main_text_black_color));
                fra_order_payment_rb.setTextColor(getResources().getColor(R.color.main_color_red_color));
                findViewById(R.id.fra_corder_obligation_bg).setVisibility(View.GONE);
                findViewById(R.id.fra_corder_payment_bg).setVisibility(View.VISIBLE);
                changeState();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 6 whose extras set PayBackToFrame to true is passed
        // on. This page then returns RESULT_OK with the same flag and closes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 6:
                    if (data.getExtras().getBoolean("PayBackToFrame", false)) {
                        Intent intent_pay_out = new Intent();
                        intent_pay_out.putExtra("PayBackToFrame", true);
                        setResult(RESULT_OK, intent_pay_out);
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Passes the value to getDataResult on whatever OrderPaymentFragment.getInstance() returns.
     */
    public void getActivityResult(int result) {
        OrderPaymentFragment.getInstance().getDataResult(result);
    }

    @Override
    public void onBackPressed() {
        // Sends the same page-change broadcast as the header back button before finishing.
        returnMyCenter();
        this.finish();
        super.onBackPressed();
    }

}
