/*
 * Shows an order's status text and color and one action button whose behavior depends on the
 * status. For statuses 4 and 5 the button opens the refund flow screen with the order. Otherwise
 * it asks /api/dealgroup/order/refundapply for the order's refund data and, on success, opens the
 * refund form for a result. When that form returns RESULT_OK with the saved request code, this
 * screen passes the same data up and finishes.
 */
package com.evraria.salon.deal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.model.DealOrderRefundModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.ColorUtils;
import com.evraria.salonlibrary.util.DialogUtils;
import com.evraria.salonlibrary.util.UniqueIdGenerator;

public class DealOrderCouponListFragment extends BaseDealOrderCouponListFragment implements android.view.View.OnClickListener {

    @Override
    public int onGetViewLayoutId() {
        return R.layout.deal_coupon_expired_list_fragment;
    }

    @InjectView(R.id.status)
    TextView statusTextView;
    @InjectView(R.id.btn)
    Button btn;

    @Override
    public void setupView() {
        super.setupView();
        // dealOrderModel comes from the base class, which must have it set before setupView runs.
        statusTextView.setText(dealOrderModel.statusName);
        // The status color is a string in the order model, turned into a color value with
        // ColorUtils.parseColor.
        statusTextView.setTextColor(ColorUtils.parseColor(dealOrderModel.statusColor));
        // statuses 4 and 5 are refund states: show the refund flow instead of a new refund request
        if (dealOrderModel.status == 4
                || dealOrderModel.status == 5) {
            btn.setText("退款流程");
        } else {
            btn.setText("申请退款");
        }
    }

    @OnClick({R.id.btn})
    @Override
    public void onClick(android.view.View view) {
        // Only the injected button is handled, even though the class acts as a general click
        // listener.
        if (view.getId() == R.id.btn) {
            if (dealOrderModel.status == 4
                    || dealOrderModel.status == 5) {
                Bundle arguments = new Bundle();
                // The whole order model goes to the refund flow screen under the "dealordermodel"
                // key.
                arguments.putSerializable("dealordermodel", dealOrderModel);
                startFragment(DealOrderCouponRefundFlowListFragment.class, arguments);
            } else {
                applyRefund();
            }
        }
    }

    void applyRefund() {
        SalonLoading.getInstance().get(getActivity(),
                "/api/dealgroup/order/refundapply?orderId=" + dealOrderModel.orderId, null, true, false, new SalonRequestCallback() {
                    @Override
                    public void requestSuccess(java.lang.Exception e, int statusCode, java.lang.String result, boolean isCache) {

                        // The response is parsed before the status check because both branches use
                        // it: success passes the model on, failure shows its message.
                        DealOrderRefundModel model = ModelParser.parseModel(result, DealOrderRefundModel.class);
                        if (statusCode == 200) {
                            Bundle arguments = new Bundle();
                            arguments.putSerializable("refundmodel", model);
                            // A new request code is generated and stored within the same call, so
                            // onActivityResult can match the result from this refund form.
                            startFragmentForResult(DealOrderCouponRefundFragment.class, arguments, refund_request_code = UniqueIdGenerator.getRequestCode());
                        } else {
                            // On any non-200 status the server's message appears in a centered
                            // alert with a single dismiss button.
                            DialogUtils.showCenterAlert(getContext(), model.getMsg(), "我知道了", "", null, null);
                        }
                    }
                });
    }

    /**
     * Holds the code of the last refund form opened; it stays 0 until a refund application
     * succeeds.
     */
    int refund_request_code;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the screen stays open.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == refund_request_code) {
            // The refund form's result data is passed through unchanged to whoever opened this
            // screen.
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
