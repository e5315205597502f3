/*
 * Drives the confirmation screen for a prepaid booking: the order arrives as a PrepayOrderModel
 * extra, and the screen then loads confirmation data from the server to fill the booking,
 * discount, balance and comment sections. The amount due is the sum of the service prices, minus
 * either the event promo or the chosen coupon (never both), and then minus any wallet balance the
 * user applies. Shared flags (hasUsePromo, hasUseBalance, hasValicateCode) and the amounts needPay
 * and useBalanceAmount are reset by each server response, changed by clicks and coupon broadcasts,
 * and re-rendered by updateView, which ends in updateNeedPay. If nothing is left to pay, the order
 * is paid from balance through prepay, then paysuccessusedeal, then the result fragment. Otherwise
 * it is submitted and PayOrderActivity opens.
 */
package com.evraria.salon.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.PayMessage;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.SelectTimeActivity;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseActivityV2;
import com.evraria.salon.bizutils.PayUtils;
import com.evraria.salon.coupon.PayOrderCouponListFragment;
import com.evraria.salon.model.OrderConfirmInfoModel;
import com.evraria.salon.model.PrepayOrderModel;
import com.evraria.salon.model.ServiceItemModel;
import com.evraria.salon.model.ThirdPayOrderModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.order.fragment.PayOrderResultFragment;
import com.evraria.salon.order.view.OrderCommentGroupView;
import com.evraria.salon.user.activity.MyBalanceActivity;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salon.util.DSUtils;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.adapter.BasicAdapter;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.eventbusext.StackBackMessage;
import com.evraria.salonlibrary.ext.OnItemClickListener;
import com.evraria.salonlibrary.model.KeyValueModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SimpleMessageModel;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DialogUtils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.StringUtils;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.widget.AlertMenuDialog;
import com.evraria.salonlibrary.widget.BasicEditItem;
import com.evraria.salonlibrary.widget.BasicItem;
import com.evraria.salonlibrary.widget.ColorBorderTextView;
import com.evraria.salonlibrary.widget.CountDownTextView;
import com.evraria.salonlibrary.widget.PriceTextView;
import com.evraria.salonlibrary.widget.TableView;
import com.evraria.salonlibrary.widget.flowlayout.FlowLayout;
import com.evraria.salonlibrary.widget.flowlayout.TagAdapter;
import com.evraria.salonlibrary.widget.flowlayout.TagFlowLayout;
import com.tendcloud.appcpa.Order;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 预约确认单
 */
public class PrepayOrderActivity extends BaseActivityV2 implements View.OnClickListener {

    /**
     * Key of the serializable PrepayOrderModel extra that handIntentArgs reads.
     */
    public static final String EXTRA_MODEL = "prepay_order_model";

    /**
     * Comes from the launching intent and holds the order id, the hairdresser and shop details,
     * the service items and the PayMessage that carries the selected coupon.
     */
    PrepayOrderModel prepayOrderModel;
    /**
     * Starts as an empty instance so that updateNeedPay and updateView, which run from setupView
     * before the server answers, have fields to read. Each response from getOrderConfirmInfo
     * replaces it whole, whether or not the request succeeded.
     */
    OrderConfirmInfoModel orderConfirmInfoModel = new OrderConfirmInfoModel();

    /**
     * Returns false when the model carries no orderId, because every request on this screen is
     * keyed by that id.
     */
    @Override
    public boolean handIntentArgs() {
        prepayOrderModel = getSerializableParam(EXTRA_MODEL, PrepayOrderModel.class);
        getStringParam("ordertype", "1");

        return !TextUtils.isEmpty(prepayOrderModel.orderId);
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.prepay_order_activity);
    }

    @InjectView(R.id.timer)
    CountDownTextView timerTextView;
    @InjectView(R.id.booking_time)
    BasicItem bookingTimeItem;
    @InjectView(R.id.booking_phone)
    BasicItem bookingPhoneItem;
    @InjectView(R.id.booking_address)
    BasicItem bookingAddressItem;

    @InjectView(R.id.booking_layer)
    View bookingLayer;
    @InjectView(R.id.bookingInfo)
    BasicItem bookingItem;
    @InjectView(R.id.bookingName)
    BasicEditItem bookingNameItem;
    @InjectView(R.id.bookingMobile)
    BasicEditItem bookingMobileItem;
    @InjectView(R.id.sexRg)
    RadioGroup sexRg;

    /**
     * Set once the user taps the booking summary row to edit it. From then on, updateBookingInfo
     * leaves the name, mobile and sex fields alone on refresh, so user edits are not overwritten.
     */
    boolean bookingInfoisEdited;

    @InjectView(R.id.promo_tip)
    TextView promoTipTextView;
    @InjectView(R.id.code_layer)
    View codeLayer;
    @InjectView(R.id.code_validate_result)
    View codeResultLayer;
    @InjectView(R.id.code)
    EditText codeEditText;
    @InjectView(R.id.get_code)
    CountDownTextView getCodeDownTextView;

    @InjectView(R.id.serviceTable)
    TableView serviceTable;
    @InjectView(R.id.promo)
    BasicItem promoItem;
    @InjectView(R.id.coupon)
    BasicItem couponItem;
    @InjectView(R.id.balance)
    BasicItem balanceItem;

    @InjectView(R.id.pay_number)
    PriceTextView txtPayNumber;
    @InjectView(R.id.btn_pay)
    Button btnPay;
    /**
     * Amount still owed after the discount and balance, never below 0. Zero routes the pay button
     * to the balance-only flow.
     */
    double needPay;
    /**
     * hasUseBalance and hasUsePromo are reset from server defaults on every confirm-info response.
     * hasValicateCode only matters when balance is used and the server requires the booker to be
     * verified.
     */
    boolean hasUseBalance, hasUsePromo, hasValicateCode;

    ServiceItemAdapter serviceItemAdapter;

    @InjectView(R.id.comment_layer)
    View commentLayer;
    @InjectView(R.id.comment_tags)
    TagFlowLayout commentTagsLayout;

    @Override
    public void setupView() {
        super.setupView();
        getCodeDownTextView.setFormat("获取验证码", "%s后重新获取").setTimeFormatPattern("ss秒");
        // Keeps the get-code button disabled while the countdown runs and enables it again only
        // when the remaining time reaches 0.
        getCodeDownTextView.setOnCountDownListener(new CountDownTextView.OnCountDownListener() {
            @Override
            public void onStart() {
                getCodeDownTextView.setEnabled(false);
            }

            @Override
            public void onRun(long duration, long interval, long remain, boolean isCancel) {
                if (remain == 0) {
                    getCodeDownTextView.setEnabled(true);
                }
            }
        });
        timerTextView.setFormat("订单过期，请重新预约", "请在%s内付款，过期需要重新预约").setTimeFormatPattern("mm分ss秒");
        // Timer for the payment deadline of reserved orders. When it runs out, an alert sends the
        // user back to SelectTimeActivity to pick a new time.
        timerTextView.setOnCountDownListener(new CountDownTextView.OnCountDownListener() {
            @Override
            public void onRun(long duration, long interval, long remain, boolean isCancel) {
                if (remain <= 0) {
                    DialogUtils.showOneButtonCenterAlert(PrepayOrderActivity.this, "当前订单已超时，请重新选择预约时间", "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            backTo(SelectTimeActivity.class, StackBackMessage.obtain());
                        }
                    });
                }
            }
        });

        // Stays hidden until a confirm-info response reports a type 1 order with time left.
        timerTextView.setVisibility(View.GONE);

        // Tapping the summary row swaps it for the editable name, mobile and sex layer and marks
        // the booking info as user-edited.
        bookingItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookingItem.setVisibility(View.GONE);
                bookingLayer.setVisibility(View.VISIBLE);
                bookingInfoisEdited = true;
            }
        });

        // Shows the phone keypad for the mobile field.
        bookingMobileItem.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);

        ((TextView) findViewById(R.id.hairdresser_name)).setText(prepayOrderModel.hairdresserName);
        ((TextView) findViewById(R.id.shop_name)).setText(prepayOrderModel.hairdressShopName);
        DSImageLoader.displayImage((ImageView) findViewById(R.id.hairdresser_icon), prepayOrderModel.hairdresserIcon, R.drawable.ic_user_head_icon);

        bookingPhoneItem.setDesc(prepayOrderModel.bookingPhone);
        bookingTimeItem.setDesc(prepayOrderModel.bookingTime);
        bookingAddressItem.setDesc(prepayOrderModel.bookingAdress);

        // The adapter reads the model's service list live, so later calls to notifyDataSetChanged
        // pick up the items the server replaces.
        serviceTable.setAdapter(serviceItemAdapter = new ServiceItemAdapter());
        // The first total uses only the intent's service items and the empty confirm model.
        // getOrderConfirmInfo then refreshes everything with real discounts and balance.
        updateNeedPay();
        getOrderConfirmInfo();

        // 数据统计
        Order order = Order.createOrder(prepayOrderModel.orderId, (int) Math.round(getAllServiceItemAmount() * 100), "CNY");
        // The placed-order amount is the raw service total in cents, rounded, with no discounts,
        // e.g. 88.00 + 30.50 = 118.50 gives 11850.
        TalkingDataAppCpa.onPlaceOrder(accountService().id(), order);

    }

    @OnClick({R.id.balance, R.id.get_code, R.id.coupon, R.id.btn_pay, R.id.btn_validate})
    @Override
    public void onClick(View v) {
        // The balance row has two roles. With no wallet money it opens the top-up screen, which
        // later sends MY_walleT_baLance_changeD to trigger a refetch. Otherwise it toggles balance
        // use.
        if (v.getId() == R.id.balance) {
            if (orderConfirmInfoModel.getMyWallet().getGrossAmount() <= 0) {
                GAStatistics.event(PrepayOrderActivity.this, prepayOrderModel.FromEvent + "ConfirmOrderTopUpBalanceClick");
                Intent intent = new Intent(this, MyBalanceActivity.class);
                intent.putExtra("_STIcky_parAmS_", PrepayOrderActivity.class.getName());
                startActivity(intent);
            } else {
                // Flips the current indicator state. updateNeedPay keeps that state in sync with
                // hasUseBalance, so this inverts the flag.
                hasUseBalance = !balanceItem.getIndicator().isSelected();
                updateView();

                GAStatistics.event(PrepayOrderActivity.this, prepayOrderModel.FromEvent + "ConfirmOrderBalanceClick", hasUseBalance ? "1" : "0");
            }
        } else if (v.getId() == R.id.btn_pay) {
            // Name, valid mobile and sex are checked in that order, and the first failure stops
            // with a toast.
            if (TextUtils.isEmpty(bookingNameItem.getEditString())) {
                ToastUtils.toast("请输入姓名");
                return;
            }

            if (!DSUtils.isTelephone(bookingMobileItem.getEditString())) {
                ToastUtils.toast("请输入正确的手机号");
                return;
            }
            if (sexRg.getCheckedRadioButtonId() == -1) {
                ToastUtils.toast("请选择性别");
                return;
            }

            // Verification is only required when balance is actually being spent and the server
            // asks for it. If the discount already covers the bill, useBalanceAmount is 0 and no
            // code is needed.
            if (useBalanceAmount > 0 && orderConfirmInfoModel.needVerifyOrderMan && !hasValicateCode) {
                ToastUtils.toast("要验证过后才能付款哟");
                codeEditText.requestFocus();
                return;
            }

            // At 0 the discount and balance cover everything, so after a confirm dialog the order
            // is paid directly from the wallet. A positive amount goes through submitOrder to the
            // external payment page.
            if (needPay <= 0) {
                AlertMenuDialog.showMenu(this, useBalanceAmount > 0 ? "确认使用余额" + DSUtils.formatPrice(useBalanceAmount) + "元?" : "是否确认订单?", "取消", new String[]{"确认"}, null, new AlertMenuDialog.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItem(AlertMenuDialog dialog, int position) {
                        if (position == 0) {
                            payWithNoNeedPay();
                        }
                    }
                });


                GAStatistics.event(PrepayOrderActivity.this, prepayOrderModel.FromEvent + "ConfirmOrderSubmitOrderClick");
            } else {
                submitOrder();
            }
        } else if (v.getId() == R.id.get_code) {
            // The 60-second countdown with a 1-second tick starts before the request is sent, so
            // the button stays locked even if the request fails.
            getCodeDownTextView.start(60, 1);
            getCode();
        } else if (v.getId() == R.id.coupon) {
            // 优惠券
            GAStatistics.event(PrepayOrderActivity.this, prepayOrderModel.FromEvent + "ConfirmOrderCouponClick");

            // Promo and coupon are mutually exclusive. While the promo is applied, the coupon in
            // the PayMessage is cleared with a cut of 0 before the coupon list opens.
            if (hasUsePromo) {
                prepayOrderModel.getPayMessage().setCouponModel(null, 0);
            }
            Bundle bundle = new Bundle();
            bundle.putString("coupon_banner", orderConfirmInfoModel.promoNotifyMsg);
            bundle.putSerializable("paymessage", prepayOrderModel.getPayMessage());

            this.startFragment(PayOrderCouponListFragment.class, bundle);
        } else if (v.getId() == R.id.btn_validate) {
            // 验证
            validateCode();
        }
    }

    @Override
    public void onStackBack(StackBackMessage message) {
        // Coming back from a wallet top-up refetches confirm info so the new balance and its
        // defaults take effect.
        if ("MY_walleT_baLance_changeD".equals(message.what)) {
            getOrderConfirmInfo();
        }
    }

    @Override
    public void onEvent(BroadcastMessage message) {
        // Result of the coupon list. Choosing a coupon switches the promo off, so updateNeedPay
        // subtracts the coupon cut instead of promoCutAmount. The screen re-renders locally
        // without a refetch.
        if ("customer_coupon_USe_cuT".equals(message.what)) {
            PayMessage payMessage = (PayMessage) message.obj;
            prepayOrderModel.setPayMessage(payMessage);
            if (!TextUtils.isEmpty(prepayOrderModel.getPayMessage().couponModel().customerCouponId)) {
                hasUsePromo = false;
            }
            updateView();
        }
    }

    @Override
    protected void onPullToRefresh() {
        getOrderConfirmInfo();
    }

    /**
     * 确认单信息
     */

    boolean hasReceiveOrderConfirmInfoModel;

    /**
     * Sends the coupon id only when a coupon is chosen and the promo is off, so the server prices
     * the order with it. The response's coupon and cut then overwrite the local PayMessage.
     */
    void getOrderConfirmInfo() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("orderId", prepayOrderModel.orderId);
        // 如果选了优惠券，但是没有使用活动优惠，请求的时候带上优惠券
        if (!hasUsePromo && !TextUtils.isEmpty(prepayOrderModel.getPayMessage().couponModel().customerCouponId)) {
            map.put("customerCouponId", prepayOrderModel.getPayMessage().couponModel().customerCouponId);
        }
        SalonLoading.getInstance().get(this, "/api/customer/orderconfirminfoV2", map, true, true, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception error, int code, String result, boolean isCache) {
                // Ends any pull-to-refresh animation before the result is checked, so a failed
                // load also stops the spinner.
                refreshComplete();
                // Parsed before the status check so the same model can supply the error message on
                // failure.
                orderConfirmInfoModel = ModelParser.parseModel(result, OrderConfirmInfoModel.class);
                if (code == 200) {
                    hasReceiveOrderConfirmInfoModel = true;
                    prepayOrderModel.getPayMessage().setCouponModel(orderConfirmInfoModel.coupon(), orderConfirmInfoModel.couponCut);
                    prepayOrderModel.seterviceItemModels(orderConfirmInfoModel.getItemList());

                    // Server defaults replace any earlier user toggles. Balance is on when the
                    // card is usable and the wallet is positive, and the promo is on when
                    // recommendDiscount is 1 and event promos are allowed.
                    hasUseBalance = orderConfirmInfoModel.canUseDealCard && orderConfirmInfoModel.getMyWallet().getGrossAmount() > 0;
                    hasUsePromo = orderConfirmInfoModel.recommendDiscount == 1 && orderConfirmInfoModel.canUseEventPromo;

                    // 是否启动计时器
                    if (prepayOrderModel.type == 1 && orderConfirmInfoModel.leftTime > 0) {
                        timerTextView.setVisibility(View.VISIBLE);
                        timerTextView.start(orderConfirmInfoModel.leftTime, 1);
                    }

                    updateBookingInfo();
                    updateView();
                } else {
                    ToastUtils.toast(orderConfirmInfoModel.getMsg());
                }
            }
        });
    }

    /**
     * Requests a verification code for balance payment. The server's message is shown whatever the
     * status code.
     */
    void getCode() {
        SalonLoading.getInstance().get(this, "/api/dealcard/getverifycode", null, true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception error, int code, String result, boolean isCache) {
                SimpleMessageModel messageModel = ModelParser.parseModel(result, SimpleMessageModel.class);
                ToastUtils.toast(messageModel.getMsg());
            }
        });
    }

    /**
     * Verifies the typed code against orderManMobile from the server response, not the mobile
     * field the user may have edited. Success hides the input and shows the verified layer, which
     * unblocks payment with balance.
     */
    void validateCode() {
        String v = codeEditText.getText().toString();
        if (TextUtils.isEmpty(v)) {
            ToastUtils.toast("请输入验证码");
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("vCode", v);
        map.put("orderManMobile", orderConfirmInfoModel.orderManMobile);
        SalonLoading.getInstance().get(this, "/api/dealcard/verifycustomer", map, true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception error, int code, String result, boolean isCache) {
                SimpleMessageModel messageModel = ModelParser.parseModel(result, SimpleMessageModel.class);
                if (code == 200) {
                    hasValicateCode = true;
                    codeLayer.setVisibility(View.GONE);
                    codeResultLayer.setVisibility(View.VISIBLE);
                } else {
                    hasValicateCode = false;
                    ToastUtils.toast(messageModel.getMsg());
                }
            }
        });
    }

    /**
     * Adds up each service item's price field. An empty list gives 0.
     */
    double getAllServiceItemAmount() {
        double amount = 0;
        for (ServiceItemModel serviceItemModel : prepayOrderModel.getServiceItemModels()) {
            amount += serviceItemModel.price;
        }
        return amount;
    }

    /**
     * Part of the bill taken from the wallet. updateNeedPay recomputes it, and the pay dialog, the
     * verification check and the payment statistics read it.
     */
    double useBalanceAmount;

    /**
     * Example: items 200 with promo cut 30 gives 170. With a wallet of 50 and balance on,
     * useBalanceAmount is 50 and needPay is 120. With a wallet of 500, useBalanceAmount is 170 and
     * needPay is 0.
     */
    void updateNeedPay() {
        needPay = getAllServiceItemAmount();
        if (hasUsePromo) {
            // 有活动活动
            needPay -= orderConfirmInfoModel.promoCutAmount;
        } else {
            // 没活动活动
            needPay -= prepayOrderModel.getPayMessage().couponCut();
        }


        // Balance is only applied when something is still owed. If a coupon cut exceeds the total,
        // needPay is negative, useBalanceAmount becomes 0, and the clamp below lifts needPay to 0.
        if (needPay > 0 && hasUseBalance) {
            useBalanceAmount = Math.min(needPay, orderConfirmInfoModel.getMyWallet().getGrossAmount());
            needPay -= useBalanceAmount;
        } else {
            useBalanceAmount = 0;
        }

        if (hasUseBalance) {
            balanceItem.setSubTitle("选用余额支付￥" + DSUtils.formatPrice(useBalanceAmount));
        } else {
            balanceItem.setSubTitle(orderConfirmInfoModel.dealCardPromoInfo);
        }

        // 验证码
        if (hasUseBalance && orderConfirmInfoModel.needVerifyOrderMan && !hasValicateCode && useBalanceAmount > 0) {
            codeLayer.setVisibility(View.VISIBLE);
        } else {
            codeLayer.setVisibility(View.GONE);
        }

        // Clamped after the balance step so a negative remainder never pulls money from the
        // wallet.
        if (needPay < 0) {
            needPay = 0;
        }

        // The indicator state set here is what onClick later inverts to toggle balance use.
        balanceItem.setIndicatorSelected(hasUseBalance);
        txtPayNumber.setTextAndPrice("还需付款:￥%s", DSUtils.formatPrice(needPay)).build();
    }

    /**
     * Shows the summary row when the server's booker info is valid and the editor otherwise. Both
     * are filled either way, so switching to edit starts from the server values. Sex 1 maps to
     * woman and 2 to man; any other value leaves the radio group unchanged.
     */
    void updateBookingInfo() {
        if (bookingInfoisEdited) {
            return;
        }
        if (orderConfirmInfoModel.orderMan().isValid()) {
            bookingItem.setVisibility(View.VISIBLE);
            bookingLayer.setVisibility(View.GONE);
        } else {
            bookingItem.setVisibility(View.GONE);
            bookingLayer.setVisibility(View.VISIBLE);
        }

        bookingItem.setTitle(orderConfirmInfoModel.orderMan().name);
        bookingItem.setSubTitle(orderConfirmInfoModel.orderMan().mobile);
        bookingNameItem.getEditText().setText(orderConfirmInfoModel.orderMan().name);
        bookingMobileItem.getEditText().setText(orderConfirmInfoModel.orderMan().mobile);
        if (orderConfirmInfoModel.orderMan().sex == 1) {
            sexRg.check(R.id.woman);
        } else if (orderConfirmInfoModel.orderMan().sex == 2) {
            sexRg.check(R.id.man);
        }
    }

    /**
     * Re-renders every server-driven section from the current model and flags, then recomputes the
     * amount due and rebuilds the comment tags. Callers must have set the flags first.
     */
    void updateView() {


        if (TextUtils.isEmpty(orderConfirmInfoModel.promoNotifyMsg)) {
            promoTipTextView.setVisibility(View.GONE);
        } else {
            promoTipTextView.setText(orderConfirmInfoModel.promoNotifyMsg);
            promoTipTextView.setVisibility(View.VISIBLE);
        }

        promoItem.setVisibility(orderConfirmInfoModel.canUseEventPromo ? View.VISIBLE : View.GONE);
        promoItem.setSubTitle("-" + DSUtils.formatRMBPrice(orderConfirmInfoModel.promoCutAmount));

        // Red marks the promo as applied, and the weak colour marks it as offered but not used.
        if (hasUsePromo) {
            promoItem.setSubTitleColor(getResources().getColor(R.color.text_color_red));
        } else {
            promoItem.setSubTitleColor(getResources().getColor(R.color.text_color_weak));
        }

        // While the promo is applied, or when no coupon is chosen, the coupon row shows the
        // server's message. Only a coupon chosen without the promo shows its local cut.
        if (hasUsePromo) {
            couponItem.setSubTitle(orderConfirmInfoModel.couponMsg);
        } else if (!TextUtils.isEmpty(prepayOrderModel.getPayMessage().couponModel().customerCouponId)) {
            // 如果选了优惠券，但是没有使用活动优惠
            couponItem.setSubTitle("-" + DSUtils.formatRMBPrice(prepayOrderModel.getPayMessage().couponCut()));
        } else {
            couponItem.setSubTitle(orderConfirmInfoModel.couponMsg);
        }

        // The row is visible when canShowDealCard is set, but it only reacts to taps when
        // canUseDealCard is set. With an empty wallet it shows an arrow for top-up instead of a
        // checkbox.
        balanceItem.setVisibility(orderConfirmInfoModel.canShowDealCard ? View.VISIBLE : View.GONE);
        balanceItem.setDesc("共￥" + DSUtils.formatPrice(orderConfirmInfoModel.getMyWallet().getGrossAmount()));
        balanceItem.setClickable(orderConfirmInfoModel.canUseDealCard);
        if (!orderConfirmInfoModel.canUseDealCard) {
            balanceItem.setSubTitle("暂不可用");
            balanceItem.setIndicator(0);
            balanceItem.setSubTitleColor(getResources().getColor(R.color.text_color_weak));
        } else {
            if (orderConfirmInfoModel.getMyWallet().getGrossAmount() <= 0) {
                balanceItem.setIndicator(R.drawable.ic_arrow_right);
            } else {
                balanceItem.setIndicator(R.drawable.checkbox_bg);
            }
            balanceItem.setIndicatorSelected(hasUseBalance);
        }

        bookingPhoneItem.setDesc(orderConfirmInfoModel.orderManMobile);
        bookingTimeItem.setDesc(orderConfirmInfoModel.orderTime);
        bookingAddressItem.setDesc(orderConfirmInfoModel.serviceAddr);

        // The pay button stays disabled until one confirm-info request has succeeded. The flag is
        // never cleared, so a later failed refresh leaves the button enabled.
        btnPay.setEnabled(hasReceiveOrderConfirmInfoModel);

        serviceItemAdapter.notifyDataSetChanged();
        updateNeedPay();

        // comment
        commentIds = orderConfirmInfoModel.getCommentIds(commentIds);
        // The tag views are rebuilt on every update. Each group view receives the shared
        // commentIds so it can mark the chosen tags.
        commentTagsLayout.setAdapter(new TagAdapter<OrderConfirmInfoModel.CommentGrpModel>(orderConfirmInfoModel.commentGrpList()) {
            @Override
            public View getView(FlowLayout parent, int position, final OrderConfirmInfoModel.CommentGrpModel grpModel) {
                OrderCommentGroupView orderCommentGroupView = (OrderCommentGroupView) LayoutInflater.from(parent.getContext()).inflate(R.layout.order_comment_group_view, parent, false);
                orderCommentGroupView.setCommentList(grpModel, commentIds);
                orderCommentGroupView.setOnItemClickListener(new OnItemClickListener<OrderCommentGroupView, KeyValueModel>() {
                    @Override
                    public void onItemClick(OrderCommentGroupView view, View childView, KeyValueModel keyValueModel, int pos) {
                        // Allows at most one tag per group. For group keys a, b, c and selection
                        // [a, x], selecting b gives [x, b], and deselecting b then gives [x].
                        commentIds.removeAll(grpModel.keys());
                        if (childView.isSelected()) {
                            commentIds.add(keyValueModel.key);
                        }
                    }
                });
                return orderCommentGroupView;
            }
        });

        commentLayer.setVisibility(Collection2Utils.isEmpty(orderConfirmInfoModel.commentGrpList()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Selected comment tag keys, sent comma-joined as commentIds in both the prepay and submit
     * requests.
     */
    ArrayList<String> commentIds = new ArrayList<String>();


    /**
     * Wallet-only payment used when needPay is 0. On success it notifies the server through
     * walletPayNotify and records the balance amount in cents as the paid sum.
     */
    void payWithNoNeedPay() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("orderId", prepayOrderModel.orderId);
        jsonObject.addProperty("useWalletPay", hasUseBalance ? 1 : 0);
        jsonObject.addProperty("thirdPayment", PayUtils.PayType.BALANCE.value);
        jsonObject.addProperty("usePromoDiscount", hasUsePromo ? 1 : 0);
        // 如果选了优惠券，但是没有使用活动优惠
        if (!hasUsePromo && !TextUtils.isEmpty(prepayOrderModel.getPayMessage().couponModel().customerCouponId)) {
            jsonObject.addProperty("customerCouponId", prepayOrderModel.getPayMessage().couponModel().customerCouponId);
        }
        if (!Collection2Utils.isEmpty(commentIds)) {
            jsonObject.addProperty("commentIds", Collection2Utils.toStr(commentIds, ","));
        }
        jsonObject.addProperty("orderMan", bookingNameItem.getEditString());
        jsonObject.addProperty("orderManMobile", bookingMobileItem.getEditString());
        // Uses the same 1 for woman and 2 for man mapping that updateBookingInfo reads. If neither
        // is checked, no sex is sent, although the pay button already requires a choice.
        if (sexRg.getCheckedRadioButtonId() == R.id.woman) {
            jsonObject.addProperty("orderManSex", 1);
        } else if (sexRg.getCheckedRadioButtonId() == R.id.man) {
            jsonObject.addProperty("orderManSex", 2);
        }
        SalonLoading.getInstance().post(this, "/api/customer/prepay", jsonObject, true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception error, int code, String result, boolean isCache) {
                ThirdPayOrderModel thirdPayOrder = ModelParser.parseModel(result, ThirdPayOrderModel.class);
                if (code == 200) {
                    walletPayNotify(thirdPayOrder);


                    // 统计
                    TalkingDataAppCpa.onOrderPaySucc(accountService().id(), prepayOrderModel.orderId, (int) Math.round(useBalanceAmount * 100), "CNY", PayUtils.PayType.BALANCE.typeName());
                } else {
                    ToastUtils.toast(thirdPayOrder.getMsg());
                }
            }
        });
    }

    /**
     * Sends the same discount, balance, comment and booker fields as the wallet path, plus
     * bizOrderType from the ordertype extra (default "1"). It sends no payment type. The returned
     * tradeNo opens PayOrderActivity, with an empty string if it is absent.
     */
    void submitOrder() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("orderId", prepayOrderModel.orderId);

        String ordertype = getStringParam("ordertype", "1");
        jsonObject.addProperty("bizOrderType", ordertype);
        String customerCouponId = prepayOrderModel.getPayMessage().couponModel().customerCouponId;
        if (!hasUsePromo && !TextUtils.isEmpty(customerCouponId)) {
            jsonObject.addProperty("customerCouponId", customerCouponId);
        }
        jsonObject.addProperty("useWalletPay", hasUseBalance ? 1 : 0);
        jsonObject.addProperty("usePromoDiscount", hasUsePromo ? 1 : 0);
        if (!Collection2Utils.isEmpty(commentIds)) {
            jsonObject.addProperty("commentIds", Collection2Utils.toStr(commentIds, ","));
        }
        jsonObject.addProperty("orderMan", bookingNameItem.getEditString());
        jsonObject.addProperty("orderManMobile", bookingMobileItem.getEditString());
        if (sexRg.getCheckedRadioButtonId() == R.id.woman) {
            jsonObject.addProperty("orderManSex", 1);
        } else if (sexRg.getCheckedRadioButtonId() == R.id.man) {
            jsonObject.addProperty("orderManSex", 2);
        }

        SalonLoading.getInstance().post(this, "/api/customer/submitorder", jsonObject, true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception error, int code, String result, boolean isCache) {
                SimpleMessageModel messageModel = ModelParser.parseModel(result, SimpleMessageModel.class);
                if (code == 200) {
                    Intent intent = new Intent(PrepayOrderActivity.this, PayOrderActivity.class);
                    intent.putExtra("tradeno", messageModel.getDataValue("tradeNo", ""));
                    String ordertype = getStringParam("ordertype", "1");
                    intent.putExtra("ordertype", ordertype);
                    startActivity(intent);
                } else {
                    ToastUtils.toast(messageModel.getMsg());
                }
            }
        });
    }

    /**
     * For type 1 orders, back asks for confirmation and returns false to stop the default back
     * action. On confirm it posts a request to release the held slot without waiting for the
     * answer and finishes straight away. Other order types go back normally.
     */
    @Override
    public boolean canBack() {
        GAStatistics.event(PrepayOrderActivity.this, prepayOrderModel.FromEvent + "ConfirmOrderGoBackClick");

        if (prepayOrderModel.type == 1) {
            DialogUtils.showCenterAlert(PrepayOrderActivity.this, "当前预约时间将不再保留，确认返回?", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("originalOrderId", prepayOrderModel.orderId);
                    jsonObject.addProperty("hairdresser", prepayOrderModel.hairdresserId);
                    // The slot is identified by the server's orderTime together with the
                    // hairdresser and the original order id.
                    jsonObject.addProperty("orderDay", orderConfirmInfoModel.orderTime);

                    // 释放
                    SalonLoading.getInstance().post(PrepayOrderActivity.this, "/api/customer/order/freecalendar", jsonObject, false, false, new SalonRequestCallback() {
                        @Override
                        public void requestSuccess(Exception error, int code, String result, boolean isCache) {
                        }
                    });
                    PrepayOrderActivity.this.finish();
                }
            });
            return false;
        }

        return true;
    }

    /**
     * Reads the model's service list on every call, so items replaced by a refetch show after
     * notifyDataSetChanged.
     */
    class ServiceItemAdapter extends BasicAdapter {


        @Override
        public int getCount() {
            return prepayOrderModel.getServiceItemModels().size();
        }

        @Override
        public ServiceItemModel getItem(int position) {
            return prepayOrderModel.getServiceItemModels().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated for each position and convertView is ignored, so tags added
            // through addAttrView never pile up on a reused row.
            BasicItem basicItem = (BasicItem) LayoutInflater.from(parent.getContext()).inflate(R.layout.prepay_order_service_item_view, parent, false);
            ServiceItemModel serviceItemModel = getItem(position);
            // Names are shortened to 16 characters.
            basicItem.setTitle(StringUtils.ellipsize(serviceItemModel.name, 16));
            basicItem.setSubTitle("￥" + DSUtils.formatPrice(serviceItemModel.price));
            // The quantity badge appears only for quantities above 1.
            if (getItem(position).quantity > 1) {
                basicItem.setDesc("x" + getItem(position).quantity);
            }
            if (!TextUtils.isEmpty(getItem(position).getItemTag().tagName)) {
                // A tag with a name but no colour falls back to #ff4c4a.
                String tagColor = TextUtils.isEmpty(getItem(position).getItemTag().tagColor) ? "#ff4c4a" : getItem(position).getItemTag().tagColor;
                ColorBorderTextView colorBorderTextView = getServiceTagView(tagColor);
                colorBorderTextView.setText(getItem(position).getItemTag().tagName);
                basicItem.addAttrView(colorBorderTextView);
            }
            return basicItem;
        }
    }

    /**
     * Builds a small tag label whose border and text share one colour, at 12sp with 2dp of
     * horizontal padding.
     */
    private ColorBorderTextView getServiceTagView(String tagColor) {
        ColorBorderTextView ct = new ColorBorderTextView(this);
        ct.setBorderColor(tagColor);
        ct.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        ct.setTextColor(tagColor);
        ct.setPadding(DisplayUtils.dip2px(this, 2), 0, DisplayUtils.dip2px(this, 2), 0);
        return ct;
    }


    /**
     * Reports a successful wallet payment by order id and tradeNo. The result fragment opens
     * whatever status this call returns.
     */
    void walletPayNotify(final ThirdPayOrderModel thirdPayOrderModel) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("orderId", prepayOrderModel.orderId);
        map.put("tradeNo", thirdPayOrderModel.tradeNo);
        SalonLoading.getInstance().get(this, "/api/customer/order/paysuccessusedeal", map, true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception error, int code, String result, boolean isCache) {
                go2ResultFragment(thirdPayOrderModel);
            }
        });
    }

    /**
     * Passes the trade number and the ordertype extra (default "1") to the payment result
     * fragment.
     */
    void go2ResultFragment(ThirdPayOrderModel thirdPayOrderModel) {
        Bundle bundle = new Bundle();
        bundle.putString("tradeno", thirdPayOrderModel.tradeNo);
        bundle.putString("ordertype", getStringParam("ordertype", "1"));
        startFragment(PayOrderResultFragment.class, bundle);
    }

    /**
     * Enables pull-to-refresh, which reloads confirm info through onPullToRefresh.
     */
    @Override
    protected boolean canRefresh() {
        return true;
    }
}
