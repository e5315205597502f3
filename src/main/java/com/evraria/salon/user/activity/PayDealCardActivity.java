/*
 * Shows a purchase screen for a recharge card and pays for it through Alipay or WeChat. The card
 * model comes from the intent, and setupView fills the title, the account mobile, the corpus and
 * gift amounts and the amount to pay, then preselects WeChat. The pay button sends a prepay
 * request carrying the card id and a payment code. On HTTP 200 the returned order goes to
 * PayUtils. Every payment outcome is reported to the backend through payNotify. On success the
 * screen navigates back to PrepayOrderActivity or MyBalanceActivity, depending on a string param.
 */
package com.evraria.salon.user.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseActivityV2;
import com.evraria.salon.bizutils.PayUtils;
import com.evraria.salon.model.DealCardModel;
import com.evraria.salon.model.ThirdPayOrderModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.order.activity.PrepayOrderActivity;
import com.evraria.salon.util.DSUtils;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.eventbusext.StackBackMessage;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.Log;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.widget.BasicItem;
import com.evraria.salonlibrary.widget.PriceTextView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 充值卡购买支付
 */
public class PayDealCardActivity extends BaseActivityV2 implements  View.OnClickListener {

    @InjectView(com.airbnb.lottie.R.id.title) TextView txtTitle;
    @InjectView(R.id.account) BasicItem accountItem;
    @InjectView(R.id.amount) BasicItem amountItem;
    @InjectView(R.id.gift_amount) BasicItem gitfAmountItem;
    @InjectView(R.id.pay_number) PriceTextView txtPayNumber;
    @InjectView(R.id.weixin_pay) BasicItem wxPayItem;
    @InjectView(R.id.ali_pay) BasicItem aliPayItem;
    /**
     * Selected payment row, null until the first selection. prepay and its request compare it by
     * reference against aliPayItem, so any other row counts as WeChat.
     */
    BasicItem currentPayItem;
    DealCardModel dealCardModel;
    /**
     * Set as the what of the StackBackMessage and of the EventBus BroadcastMessage after a
     * successful recharge not started from PrepayOrderActivity.
     */
    public final static String MESSAGE_WHAT_RECHARGE = "message_What_RECHarGe";
    public final static String EXTRA_DEALCARD_MODLE = "deal_card_model";

    @Override
    public boolean handIntentArgs() {
        // The return value reports whether the card extra was present. setupView, prepay and the
        // payment flow all dereference dealCardModel with no null check of their own.
        dealCardModel = getSerializableParam(EXTRA_DEALCARD_MODLE,DealCardModel.class);
        return dealCardModel != null;
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.pay_deal_card_activity);
    }

    @Override
    public void setupView() {
        txtTitle.setText(dealCardModel.getName());
        // Wraps the formatted price in a yuan sign, so a formatPrice result of "100" is shown as
        // "￥100".
        final String fmtPrice = "￥%s";
        accountItem.setSubTitle(accountService().mobile());
        amountItem.setSubTitle(String.format(fmtPrice, DSUtils.formatPrice(dealCardModel.getCorpusAmount())));
        gitfAmountItem.setSubTitle(String.format(fmtPrice,DSUtils.formatPrice(dealCardModel.getGiftAmount())));
        // The payable amount is the corpus amount alone; the gift amount is shown but not charged.
        txtPayNumber.setTextAndPrice("需支付:￥%s", DSUtils.formatPrice(dealCardModel.getCorpusAmount())).build();
        // A simulated tap runs the click listener, so WeChat starts selected and currentPayItem is
        // non-null before the user touches anything.
        wxPayItem.performClick();
    }

    @OnClick({R.id.weixin_pay,R.id.ali_pay,R.id.btn_pay})
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.weixin_pay) {
            changePayType(wxPayItem);
        }
        else if (v.getId() == R.id.ali_pay) {
            changePayType(aliPayItem);
        }
        else if (v.getId() == R.id.btn_pay) {
            prepay();
        }
    }

    /**
     * The previous row is cleared first so only one indicator stays on. Tapping the already
     * selected row clears it and then sets it again.
     */
    private void changePayType(BasicItem payItem) {
        if (currentPayItem != null) {
            currentPayItem.setIndicatorSelected(false);
        }
        currentPayItem = payItem;
        currentPayItem.setIndicatorSelected(true);
    }


    void prepay() {
        if (currentPayItem == null) {
            Toast.makeText(this,"请选择支付方式",Toast.LENGTH_SHORT).show();
            return;
        }

        HashMap<String,String> params = new HashMap<>();
        // The analytics label and the payment code below follow the same rule: Alipay gives 1 and
        // "支付宝", and every other selection gives 2 and "微信".
        params.put("paytype",currentPayItem == aliPayItem ? "支付宝" : "微信");
        GAStatistics.event(this,"TopUpPaymentPayNowClick",params);

        JsonObject reqObj = new JsonObject();
        reqObj.addProperty("dealCardId",dealCardModel.getDealCardId());
        reqObj.addProperty("payment",currentPayItem == aliPayItem ? 1 : 2);

        SalonLoading.getInstance().prepayDealCard(this,reqObj,true,new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String content, boolean isFromCache) {
                // Parsed before the status check so the error branch can toast the server's
                // message. On 200 the same model is the order to pay.
                ThirdPayOrderModel prepayModel =  ModelParser.parseModel(content,ThirdPayOrderModel.class);
                if (statusCode == 200) {
                    thirdPay(prepayModel);
                }
                else {
                    ToastUtils.toast(prepayModel.getMsg());
                }
            }
        });
    }

    void thirdPay(final ThirdPayOrderModel dealCardOrderModel) {
        // The payment type comes from the server's order, not from the local selection. A code
        // other than 1 or 2 keeps UNKNOW, and because only ALIPAY picks Alipay content, payInfo is
        // then built with the WeChat content.
        PayUtils.PayType payType = PayUtils.PayType.UNKNOW;
        if (dealCardOrderModel.getPaymentType() == 1) {
            payType = PayUtils.PayType.ALIPAY;
        }
        else if (dealCardOrderModel.getPaymentType() == 2) {
            payType = PayUtils.PayType.WXPAY;
        }

        String payInfo = (payType == PayUtils.PayType.ALIPAY)
                ? dealCardOrderModel.getPrepaySign().toAlipayContent()
                : dealCardOrderModel.getPrepaySign().toWXPayContent();

        PayUtils.instance().pay(this, payType, payInfo, new PayUtils.IPayCallback() {
            @Override
            public void onPaySuccess(PayUtils.PayType payType, int errCode, String msg) {
                // The backend is told of success before either navigation branch runs.
                payNotify(dealCardOrderModel,"SUCCESS");

                // 1，来自支付单确认页面，2，来自余额页面
                StackBackMessage stackMsg = StackBackMessage.obtain();
                // When the string param equals PrepayOrderActivity's class name, the stack returns
                // there with a balance-changed message. Otherwise it returns to MyBalanceActivity
                // and also posts the recharge broadcast on the default EventBus.
                if (PrepayOrderActivity.class.getName().equals(getStringParam("_STIcky_parAmS_"))) {
                    stackMsg.what = "MY_walleT_baLance_changeD";
                    backTo(PrepayOrderActivity.class, stackMsg);
                }
                else {
                    stackMsg.what = PayDealCardActivity.MESSAGE_WHAT_RECHARGE;
                    backTo(MyBalanceActivity.class, stackMsg);
                    BroadcastMessage bm = BroadcastMessage.obtain();
                    bm.what = PayDealCardActivity.MESSAGE_WHAT_RECHARGE;
                    EventBus.getDefault().post(bm);
                }
            }

            @Override
            public void onPayFailed(PayUtils.PayType payType, int errCode, String msg) {
                ToastUtils.toast(msg);
                // On failure the message is toasted and FAIL is still reported with the same
                // order.
                payNotify(dealCardOrderModel,"FAIL");
            }
        });
    }

    /**
     * The request carries the result string, the order's tradeNo and its payment type. The
     * response is only logged, so callers get no feedback from this call.
     */
    void payNotify(ThirdPayOrderModel orderModel, String payResult) {
        //请求后台支付的通知结果
        JsonObject params = new JsonObject();
        params.addProperty("payResult",payResult);
        params.addProperty("tradeNo",orderModel.tradeNo);
        params.addProperty("paymentType",orderModel.getPaymentType());
        SalonLoading.getInstance().payDealCardNotify(this, params, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String content, boolean isFromCache) {
                Log.d(content);
            }
        });
    }

    @Override
    public boolean canBack() {
        // The back-click event is logged on every back attempt, before the base class decides
        // whether leaving is allowed.
        GAStatistics.event(this,"TopUpPaymentGoBackClick");
        return super.canBack();
    }
}
