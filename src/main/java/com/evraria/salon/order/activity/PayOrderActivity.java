/*
 * Shows a cashier screen for one trade number and business order type, lets the user choose WeChat
 * Pay or Alipay, and hands the server's prepay data to PayUtils. setupView requests the cashier
 * info. Its response fills the views, starts the payment-deadline countdown and enables the pay
 * button. Pressing pay posts a checkout and then launches the third-party payment. Afterwards the
 * order state is queried from the server, either from the payment callback or from a delayed
 * message posted in onResume, and a PAID result opens the result fragment. The isNeedQueryOrder
 * flag, checked and cleared under syncQueryObj, lets at most one unforced query run per payment
 * launch.
 */
package com.evraria.salon.order.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseActivityV2;
import com.evraria.salon.bizutils.PayUtils;
import com.evraria.salon.model.CashierModel;
import com.evraria.salon.model.ThirdPayOrderModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.order.fragment.PayOrderResultFragment;
import com.evraria.salon.util.DSUtils;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SimpleModel;
import com.evraria.salonlibrary.util.AndroidUtils;
import com.evraria.salonlibrary.util.DialogUtils;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.widget.BasicItem;
import com.evraria.salonlibrary.widget.CountDownTextView;
import com.evraria.salonlibrary.widget.PriceTextView;
import com.tendcloud.appcpa.TalkingDataAppCpa;

/**
 * 支付订单
 */
public class PayOrderActivity extends BaseActivityV2 implements View.OnClickListener {

    /**
     * Intent keys. handIntentArgs requires both values to be non-empty, and both are sent with
     * every pay request below.
     */
    public static final String EXTRA_TRADE_NO = "tradeno";
    public static final String EXTRA_BIZ_ORDER_TYPE = "ordertype";

    @InjectView(R.id.order_title)
    TextView titleTv;

    @InjectView(R.id.order_desc)
    TextView descTv;

    @InjectView(R.id.order_price)
    TextView priceTv;

    @InjectView(R.id.weixin_pay)
    BasicItem wxPayItem;

    @InjectView(R.id.ali_pay)
    BasicItem aliPayItem;

    @InjectView(R.id.timer)
    CountDownTextView timerTextView;

    @InjectView(R.id.layer)
    View layerView;

    @InjectView(R.id.btn_pay)
    Button payButton;

    @InjectView(R.id.pay_number)
    PriceTextView txtPayNumber;


    /**
     * The selected payment option. Checkout sends Alipay only when this is aliPayItem and WeChat
     * Pay otherwise.
     */
    BasicItem currentPayItem;
    /**
     * Set after a payment app is launched and cleared by the first query in payNotify, so the
     * check posted from onResume queries at most once per launch.
     */
    boolean isNeedQueryOrder;
    /**
     * Price from the last cashier response, used as the paid amount reported to TalkingData.
     */
    double orderPrice;
    /**
     * Checkout response kept for the delayed query run by handler. It is null until a checkout
     * succeeds, and payNotify returns early on null.
     */
    ThirdPayOrderModel thirdPayOrderModel;

    @Override
    public boolean handIntentArgs() {
        // Reports the arguments as unusable when either the trade number or the order type is
        // missing or empty.
        return !TextUtils.isEmpty(getStringParam(EXTRA_TRADE_NO)) && !TextUtils.isEmpty(getStringParam(EXTRA_BIZ_ORDER_TYPE));
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.pay_order_activity);
    }

    @Override
    public void setupView() {
        // The first string is shown once time runs out. The second is shown while counting, with
        // %s replaced by the remaining time formatted as minutes and seconds.
        timerTextView.setFormat("订单过期，请重新预约", "请在%s内付款，过期需要重新预约")
                .setTimeFormatPattern("mm分ss秒");
        timerTextView.setOnCountDownListener(new CountDownTextView.OnCountDownListener() {
            @Override
            public void onRun(long duration, long interval, long remain, boolean isCancel) {

                // Once the remaining time reaches zero, a one-button alert is shown whose button
                // closes this screen, so the expired order cannot be paid here.
                if (remain <= 0) {
                    DialogUtils.showOneButtonCenterAlert(PayOrderActivity.this, "当前订单已超时，请重新选择预约时间"
                            , "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                }
            }
        });

        // The timer stays hidden and payment stays disabled until updateView handles the cashier
        // response.
        timerTextView.setVisibility(View.GONE);
        payButton.setEnabled(false);

        // Simulates a tap on the WeChat item so that it starts as the selected method.
        wxPayItem.performClick();
        getCashierInfo();
    }


    void updateView(CashierModel cashierModel) {

        layerView.setVisibility(View.VISIBLE);
        // A leftTime of zero or less hides the countdown instead of starting it.
        if (cashierModel.leftTime > 0) {

            timerTextView.start(cashierModel.leftTime);
            timerTextView.setVisibility(View.VISIBLE);
        } else {
            timerTextView.setVisibility(View.GONE);
        }

        orderPrice = cashierModel.price;
        titleTv.setText(cashierModel.title);
        descTv.setText(cashierModel.desc);
        descTv.setVisibility(TextUtils.isEmpty(cashierModel.desc) ? View.GONE : View.VISIBLE);
        priceTv.setText(DSUtils.formatRMBPrice(cashierModel.price));
        txtPayNumber.setTextAndPrice("需付款:￥%s", DSUtils.formatPrice(cashierModel.price)).build();
        payButton.setEnabled(true);
    }

    @OnClick({R.id.weixin_pay, R.id.ali_pay, R.id.btn_pay})
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.weixin_pay) {
            GAStatistics.event(this, "PaymentWechatClick");
            changePayType(wxPayItem);
        } else if (v.getId() == R.id.ali_pay) {
            GAStatistics.event(this, "PaymentAlipayClick");
            changePayType(aliPayItem);
        } else if (v.getId() == R.id.btn_pay) {
            // The analytics label is "套餐" when the order type is "5" and "预约" for any other value.
            GAStatistics.event(this, "PaymentConfirmClick"
                    , "5".equals(getStringParam(EXTRA_BIZ_ORDER_TYPE)) ? "套餐" : "预约");
            checkoutOrder();
        }
    }

    /**
     * 更改支付方式
     *
     * @param pay
     */
    private void changePayType(BasicItem pay) {

        // Clears the indicator on the previously chosen item so that only one method shows as
        // selected.
        if (currentPayItem != null) {
            currentPayItem.setIndicatorSelected(false);
        }
        currentPayItem = pay;
        currentPayItem.setIndicatorSelected(true);
    }

    /**
     * 获取收银台信息
     */
    void getCashierInfo() {

        JsonObject head = new JsonObject();
        head.addProperty("bizOrderType", getStringParam(EXTRA_BIZ_ORDER_TYPE));
        head.addProperty("tradeNo", getStringParam(EXTRA_TRADE_NO));

        SalonLoading.getInstance().post(PayOrderActivity.this, "/api/pay/cashier", head, true, true, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String result, boolean isCache) {

                CashierModel cashierModel = ModelParser.parseModel(result, CashierModel.class);
                // The body is parsed before the status check so that a non-200 response can still
                // show the server's message.
                if (statusCode == 200) {
                    updateView(cashierModel);
                } else {
                    ToastUtils.toast(cashierModel.getMsg());
                }
            }
        });
    }

    /**
     * 确认订单支付
     */
    void checkoutOrder() {

        if (currentPayItem == null) {
            Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
            return;
        }

        JsonObject head = new JsonObject();
        head.addProperty("bizOrderType", getStringParam(EXTRA_BIZ_ORDER_TYPE));
        head.addProperty("tradeNo", getStringParam(EXTRA_TRADE_NO));
        head.addProperty("thirdPayment", currentPayItem == aliPayItem ? PayUtils.PayType.ALIPAY.value : PayUtils.PayType.WXPAY.value);

        SalonLoading.getInstance().post(PayOrderActivity.this, "/api/pay/checkout", head, true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String result, boolean isCache) {

                // Stored in the field so that the delayed query in handler can use it after the
                // user returns from the payment app.
                thirdPayOrderModel = ModelParser.parseModel(result, ThirdPayOrderModel.class);
                if (statusCode == 200) {
                    thirdPay(thirdPayOrderModel);
                } else {
                    ToastUtils.toast(thirdPayOrderModel.getMsg());
                }
            }
        });
    }

    /**
     * 调用第三方支付
     */
    void thirdPay(final ThirdPayOrderModel thirdPayOrderModel) {

        if (thirdPayOrderModel == null) {
            return;
        }

        // paymentType 1 maps to Alipay and 2 to WeChat Pay; any other value stays UNKNOW.
        PayUtils.PayType payType = PayUtils.PayType.UNKNOW;
        if (thirdPayOrderModel.getPaymentType() == 1) {
            payType = PayUtils.PayType.ALIPAY;
        } else if (thirdPayOrderModel.getPaymentType() == 2) {
            payType = PayUtils.PayType.WXPAY;
        }

        // Any type other than Alipay, UNKNOW included, gets the WeChat payload.
        String payContent = payType == PayUtils.PayType.ALIPAY ? thirdPayOrderModel.getPrepaySign().toAlipayContent() : thirdPayOrderModel.getPrepaySign().toWXPayContent();
        PayUtils.instance().pay(PayOrderActivity.this, payType, payContent, new PayUtils.IPayCallback() {
            @Override
            public void onPaySuccess(PayUtils.PayType payType, int code, String msg) {
                //支付成功
                payNotify(thirdPayOrderModel, true);

                GAStatistics.event(PayOrderActivity.this, "PayStatusSuccess");
                // The amount is sent in cents, rounded to the nearest cent, for example 128.5
                // becomes 12850.
                TalkingDataAppCpa.onOrderPaySucc(accountService().id(), getStringParam(EXTRA_TRADE_NO), (int) Math.round(orderPrice * 100), "CNY", payType.typeName());
            }

            @Override
            public void onPayFailed(PayUtils.PayType payType, int code, String msg) {
                //支付失败
                payNotify(thirdPayOrderModel, false);
                ToastUtils.toast(msg);
            }
        });


        // Set after the payment is launched so that the message posted in the next onResume asks
        // the server for the result, even without a payment callback.
        isNeedQueryOrder = true;
    }

    /**
     * 跳转到交易结果页面
     */
    void go2ResultFragment(String tradeNo) {

        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TRADE_NO, tradeNo);
        bundle.putSerializable(EXTRA_BIZ_ORDER_TYPE, getStringParam(EXTRA_BIZ_ORDER_TYPE));
        startFragment(PayOrderResultFragment.class, bundle);

    }

    /**
     * Lock used by payNotify so that the check and the clearing of isNeedQueryOrder happen as one
     * step.
     */
    Object syncQueryObj = new Object();
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1, posted from onResume, runs an unforced query. That query only
                // proceeds while isNeedQueryOrder is set and thirdPayOrderModel is non-null.
                case 1:
                    payNotify(thirdPayOrderModel, false);
                    break;
            }
        }
    };

    /**
     * 向服务端查询订单支付结果
     *
     * @param isAssert
     */
    void payNotify(final ThirdPayOrderModel thirdPayOrderModel, boolean isAssert) {

        if (thirdPayOrderModel == null) {
            return;
        }

        synchronized (syncQueryObj) {

            // A forced call, as made by the success callback, queries even after the flag was
            // cleared, for example by an earlier onResume query.
            if (!isNeedQueryOrder && !isAssert) {
                return;
            }

            JsonObject head = new JsonObject();
            head.addProperty("bizOrderType", getStringParam(EXTRA_BIZ_ORDER_TYPE));
            head.addProperty("tradeNo", thirdPayOrderModel.tradeNo);
            head.addProperty("paymentType", thirdPayOrderModel.getPaymentType());

            SalonLoading.getInstance().post(PayOrderActivity.this, "/api/pay/orderquery", head, false, false, new SalonRequestCallback() {
                @Override
                public void requestSuccess(Exception e, int statusCode, String result, boolean isCache) {

                    SimpleModel simpleModel = ModelParser.parseModel(result, SimpleModel.class);
                    String tradeState = simpleModel.getDataValue("tradeState", "");

                    // Only a PAID state, compared ignoring case, opens the result page. Any other
                    // state leaves the user here with the pay button enabled again.
                    if ("PAID".equalsIgnoreCase(tradeState)) {
                        go2ResultFragment(thirdPayOrderModel.tradeNo);
                    }

                    payButton.setEnabled(true);
                }
            });

            // The button is disabled while the query is in flight and re-enabled in its callback.
            // The flag is cleared so that later unforced calls skip the query.
            payButton.setEnabled(false);
            isNeedQueryOrder = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Waits 300 ms after the screen resumes before checking the payment state through handler.
        handler.sendEmptyMessageDelayed(1, 300);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops any pending query message so that no query runs for a destroyed screen.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean canBack() {
        GAStatistics.event(this, "PaymentGoBackClick");
        AndroidUtils.hideKeyboard(titleTv);
        return super.canBack();
    }
}
