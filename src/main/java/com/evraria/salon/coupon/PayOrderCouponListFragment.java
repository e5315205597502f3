/*
 * Lets the user pick a coupon for an order being paid. handleArgs reads the PayMessage that holds
 * the order id and the coupon chosen so far. loadCouponlist posts both to usecoupon to fetch the
 * candidate coupons, and a tap on a row either clears the current coupon or calls chooseCoupon,
 * which gets the discount from the server, stores it in the PayMessage and closes the screen.
 * canBack posts that PayMessage over EventBus under MESSAGE_WHAT_COUPON_USE so the caller receives
 * the outcome. payMessage is set in handleArgs and must be present before rows bind or a load
 * starts, since both dereference it.
 */
package com.evraria.salon.coupon;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.PayMessage;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.model.CouponModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SalonHttpResponse;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.util.ViewUtils;
import com.evraria.salonlibrary.widget.recyclerview.BaseViewHolder;

import de.greenrobot.event.EventBus;

/**
 * @actionDescribe 支付订单使用优惠券
 */
public class PayOrderCouponListFragment extends BaseCouponListFragment {

    /**
     * The same object is changed here through clearCoupon and setCouponModel and then sent back in
     * canBack, so the caller sees these changes.
     */
    private PayMessage payMessage;
    public static final String MESSAGE_WHAT_COUPON_USE = "customer_coupon_USe_cuT";
    /**
     * Optional text from the "coupon_banner" argument; when it is empty, couponBarTextView is left
     * untouched.
     */
    private String banner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasActionBar(true);
        setTitle("\u6211\u7684\u4f18\u60e0\u5238");
    }

    @Override
    public void handleArgs() {
        super.handleArgs();
        payMessage = getSerializableParam("paymessage", PayMessage.class);
        banner = getStringParam("coupon_banner");
    }

    @Override
    public CouponListAdapter createAdapter() {
        return new PayCounponListAdpter(getContext());
    }

    @Override
    public void setupView() {
        super.setupView();
        exchangeLayer.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(banner)) {
            couponBarTextView.setText(banner);
            couponBarTextView.setVisibility(View.VISIBLE);
        }
    }

    public class PayCounponListAdpter extends CouponListAdapter {
        public PayCounponListAdpter(Context context) {
            super(context);
        }

        @Override
        protected View getEmptyView(ViewGroup parent, String message) {
            // The view is inflated against parent without attaching it, so the parent's layout
            // params apply while the adapter decides where to place it.
            View emptyview = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.common_empty_view, parent, false);
            ViewUtils.setTextView(emptyview, R.id.text, message);
            return emptyview;
        }

        @Override
        public void onBindItemViewHolder(final BaseViewHolder helper, int position, final CouponModel model) {
            super.onBindItemViewHolder(helper, position, model);
            ViewUtils.setVisibility(helper.getConvertView(), R.id.hint, View.INVISIBLE);//隐藏适用范围提示
            // The check mark is always visible here, and its selected state marks the coupon
            // currently chosen.
            helper.setVisible(R.id.check, true);
            // A row is selected when its customerCouponId equals the one in PayMessage; equals is
            // called on the row's id, so rows need a non-null id.
            helper.setSelected(R.id.check, model.customerCouponId.equals(payMessage.couponModel().customerCouponId));
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the chosen row clears the coupon and unchecks only this row without
                    // leaving the screen; tapping another row calls the server when hasMatch is
                    // true and only shows a toast otherwise.
                    if (model.customerCouponId.equals(payMessage.couponModel().customerCouponId)) {
                        payMessage.clearCoupon();
                        helper.setSelected(R.id.check, false);
                    } else {
                        if (model.hasMatch()) {
                            chooseCoupon(model);
                        } else {
                            ToastUtils.toast("\u5f53\u524d\u5238\u4e0d\u53ef\u7528");
                        }
                    }
                }
            });
        }
    }


    @Override
    public void loadCouponlist(String nextIndex, String prevEndIndex) {
        JsonObject param = new JsonObject();
        // The current coupon id is sent only when one is set; with an empty id the body carries
        // only orderId.
        if (!TextUtils.isEmpty(payMessage.couponModel().customerCouponId)) {
            param.addProperty("customerCouponId", payMessage.couponModel().customerCouponId);
        }
        param.addProperty("orderId", payMessage.orderid);
        // The whole list comes from one POST; nextIndex and prevEndIndex are not sent.
        SalonLoading.getInstance().post(getActivity(), "/api/coupon/usecoupon", param, false, false, new SalonRequestCallback() {

            @Override
            public void requestSuccess(Exception e, int statusCode, String responseString, boolean isCache) {
                refreshComplete();
                BaseListModel model = ModelParser.parseListModel(responseString, CouponModel.class);
                if (statusCode == 200) {
                    couponListAdapter.appendList(model);
                } else {
                    couponListAdapter.appendList(null, true);
                }
            }
        });
    }

    public void chooseCoupon(final CouponModel model) {
        JsonObject param = new JsonObject();
        param.addProperty("customerCouponId", model.customerCouponId);
        param.addProperty("orderId", payMessage.orderid);
        SalonLoading.getInstance().post(getActivity(), "/api/customer/order/couponcut", param, true, false, new SalonRequestCallback() {

            @Override
            public void requestSuccess(final Exception exception, int statusCode, String responseString, final boolean isCache) {
                SalonHttpResponse response = ModelParser.parseNewModel(responseString);
                // On 200 the couponCut value is read as a double from the response data and stored
                // with the chosen model before finishing; the server message is shown as a toast
                // for every status.
                if (statusCode == 200) {
                    JsonObject data = new JsonParser().parse(response.getData()).getAsJsonObject();
                    payMessage.setCouponModel(model, data.get("couponCut").getAsDouble());
                    finish();
                }
                ToastUtils.toast(response.getMsg());
            }
        });
    }

    @Override
    public boolean canBack() {
        // The message is posted each time canBack runs, so the caller receives the PayMessage
        // whether a coupon was chosen, cleared or left unchanged.
        BroadcastMessage message = BroadcastMessage.obtain();
        message.what = MESSAGE_WHAT_COUPON_USE;
        message.obj = payMessage;
        EventBus.getDefault().post(message);
        return super.canBack();
    }
}
