/*
 * Shows one quick-cut order's detail screen and lets the customer act on it. The shop and time
 * rows are first drawn from the order passed in as an argument. The full detail is then fetched,
 * and on success it replaces the current order and the status bar, countdown, card, refund link,
 * payment view and up to three action buttons are redrawn. A button click is mapped through the
 * detail's action list to an action value and dispatched to a handler that opens another screen or
 * sends a request. Requests that change the order broadcast a status message and reload the
 * detail, and OK results from screens started for a result do the same.
 */
package com.evraria.salon.quickcut;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.PayMessage;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.booking.view.QRPopView;
import com.evraria.salon.model.OrderDetailModel;
import com.evraria.salon.model.OrderModel;
import com.evraria.salon.model.PrepayOrderModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.order.activity.CustomerToShopLineMapActivity;
import com.evraria.salon.order.activity.PrepayOrderActivity;
import com.evraria.salon.order.activity.RefundDetailActivity;
import com.evraria.salon.order.fragment.OrderEvaluationDetailFragment;
import com.evraria.salon.order.fragment.ReFundOrderFragment;
import com.evraria.salon.quickcut.view.QCOrderDetailPayView;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salon.util.DSUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.InjectViews;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SimpleMessageModel;
import com.evraria.salonlibrary.okhttp.OkHttpUtils;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.ColorUtils;
import com.evraria.salonlibrary.util.DialogUtils;
import com.evraria.salonlibrary.util.TextViewUtils;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.util.UniqueIdGenerator;
import com.evraria.salonlibrary.widget.AlertMenuDialog;
import com.evraria.salonlibrary.widget.BasicItem;
import com.evraria.salonlibrary.widget.CountDownTextView;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements the pay view's duplicate listener so that an entry picked in the payment view opens
 * the refund flow together with that entry's trade number.
 */
public class QCOrderDetailFragment extends BaseFragmentV2 implements View.OnClickListener,
        QCOrderDetailPayView.OnDuplicateListener {

    /**
     * Status banner, made visible only when the loaded detail carries a non-empty status name.
     */
    @InjectView(R.id.order_status_layout)
    RelativeLayout orderStatusLayout;
    @InjectView(R.id.order_status_title)
    TextView orderStatusTitle;
    @InjectView(R.id.order_status_desc)
    TextView orderStatusDesc;
    /**
     * Countdown shown only while the detail reports a positive leftTime, and hidden otherwise.
     */
    @InjectView(R.id.count_down_text)
    CountDownTextView countDownTextView;

    /**
     * Bar that holds the three buttons, shown only when setButtons made at least one of them
     * visible.
     */
    @InjectView(R.id.bottom_layer)
    View boottomLayer;
    /**
     * Button i shows and runs the action at index i of the detail's action list.
     */
    @InjectViews({R.id.btn1, R.id.btn2, R.id.btn3})
    Button[] buttons;

    @InjectView(R.id.shop_img)
    ImageView shopImageView;
    @InjectView(R.id.shop_name)
    TextView shopNameView;
    @InjectView(R.id.shop_address)
    TextView shopAddressView;

    /**
     * Order time row; its subtitle view is the reschedule trigger and is visible only for status 1
     * with paymentStatus 2.
     */
    @InjectView(R.id.order_time)
    BasicItem orderTimeView;
    /**
     * Card row; clicking it opens a QR popup for the detail's card.
     */
    @InjectView(R.id.qr_card)
    BasicItem qrCardView;
    /**
     * Payment view that is fed the detail and reports picked entries back through
     * duplicateItemListener.
     */
    @InjectView(R.id.paid_view)
    QCOrderDetailPayView qcOrderDetailPayView;
    @InjectView(R.id.apply_refund)
    TextView applyRefundTextView;

    /**
     * Current order; it starts as the argument and is replaced by the detail after each successful
     * load, so later handlers that read it see the fresh data.
     */
    private OrderModel orderModel;
    /**
     * Null until the first successful load, which is why the redraw and action lookups check it.
     */
    private OrderDetailModel orderDetailModel;
    /**
     * Refund action from the last detail, or null; it drives the refund link and is reused when
     * that link is clicked.
     */
    private OrderModel.OrderAction refundOrderAction;
    /**
     * Request codes taken fresh from the generator each time a screen is started for a result;
     * onActivityResult compares against them to choose which status message to broadcast.
     */
    private int qc_request_for_update_time, qc_request_for_update_evaluation, qc_request_for_update_refund;

    @Override
    public int onGetViewLayoutId() {
        return R.layout.qc_order_detail_fragment;
    }

    @Override
    public void handleArgs() {
        // Reads the serialized order stored under "ordermodel"; a non-empty "id" string argument
        // then overrides its id, and that id is what the detail request sends.
        orderModel = getSerializableParam("ordermodel", OrderModel.class);
        String orderId = getStringParam("id");
        if (!TextUtils.isEmpty(orderId)) {
            orderModel.id = orderId;
        }
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        setHasActionBar(true);
        setTitle("订单详情");
    }

    @Override
    public void setupView() {
        super.setupView();
        // Registered by hand because the subtitle has no id in the @OnClick list; onClick
        // recognises it by identity instead.
        orderTimeView.getSubTitleView().setOnClickListener(this);
        // Draws from the argument order before the network reply, so the shop and time rows are
        // filled at once.
        updateViewByOrderModel();
        getOrderDetail();
    }

    /**
     * Requests the detail for the current order id. On status 200 the parsed detail becomes both
     * orderDetailModel and orderModel and the whole view is redrawn; any other status shows the
     * server message and closes the screen. It runs from setupView, after a cancel or confirm
     * succeeds, and after every OK activity result.
     */
    void getOrderDetail() {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("id", orderModel.id);
        SalonLoading.getInstance().get(getActivity(), "/api/customer/order/info",
                requestMap, true,
                true, new SalonRequestCallback() {
                    @Override
                    public void requestSuccess(Exception ex, int statusCode, String json, boolean isCache) {
                        // Parsed before the status check so that an error body's message is
                        // available for the toast below.
                        orderDetailModel = ModelParser.parseModel(json, OrderDetailModel.class);
                        if (statusCode == 200) {
                            orderModel = orderDetailModel;
                            updateViewByOrderDetailModel();
                        } else {
                            ToastUtils.toast(orderDetailModel.getMsg());
                            finish();
                        }
                    }
                });
    }

    void updateViewByOrderModel() {
        OrderModel showModel;
        // Prefers the detail once it has loaded, so the same method serves both the first draw and
        // every redraw.
        showModel = orderDetailModel != null ? orderDetailModel : orderModel; // 是否有详情Model
        orderTimeView.setDesc(showModel.orderDayHM);
        // The time text takes the order's stage colour.
        orderTimeView.getDescTextView().setTextColor(DSUtils.parseColor(showModel.stageColor));

        // Reschedule link only for status 1 with paymentStatus 2; INVISIBLE rather than GONE keeps
        // its space in the row.
        if (showModel.status == 1 && showModel.paymentStatus == 2) {
            orderTimeView.getSubTitleView().setVisibility(View.VISIBLE);
            orderTimeView.getIndicator().setVisibility(View.VISIBLE);
        } else {
            orderTimeView.getSubTitleView().setVisibility(View.INVISIBLE);
            orderTimeView.getIndicator().setVisibility(View.INVISIBLE);
        }
        // Only the first shop image is loaded; with no images the view keeps whatever it showed
        // before.
        if (!Collection2Utils.isEmpty(showModel.getHairdresser().getShop().imgs())) {
            DSImageLoader.displayImage(shopImageView, showModel.getHairdresser().getShop().imgs()[0], R.drawable.show_image_for_default);
        }
        // Shop name and hairdresser name are joined with a single space.
        shopNameView.setText(showModel.getHairdresser().getShop().name + " " + showModel.getHairdresser().name);
        shopAddressView.setText(showModel.getHairdresser().getShop().shopAddress);
    }

    /**
     * Redraws every part that needs the detail; it does nothing when no detail has loaded.
     */
    void updateViewByOrderDetailModel() {
        if (orderDetailModel == null) return;
        // Base rows are redrawn first so they reflect the detail rather than the argument order.
        updateViewByOrderModel();

        if (!TextUtils.isEmpty(orderDetailModel.getStatusBar().statusName)) {
            orderStatusLayout.setVisibility(View.VISIBLE);
            orderStatusLayout.setBackgroundColor(ColorUtils.parseColor(orderDetailModel.getStatusBar().bgColor));
            orderStatusTitle.setText(orderDetailModel.getStatusBar().statusName);
            orderStatusDesc.setText(orderDetailModel.getStatusBar().statusDesc);
        }

        // A positive leftTime starts a countdown shown as mm:ss with a step of 1; zero or less
        // hides it.
        if (orderDetailModel.leftTime > 0L) {
            countDownTextView.setVisibility(View.VISIBLE);
            countDownTextView.setFormat("", "%s").setTimeFormatPattern("mm:ss");
            countDownTextView.setOnCountDownListener(new CountDownTextView.OnCountDownListener() {
                @Override
                public void onRun(long duration, long interval,
                                  long remain, boolean isCancel) {
                    super.onRun(duration, interval, remain, isCancel);
                }
            });
            countDownTextView.start(orderDetailModel.leftTime, 1L);
        } else {
            countDownTextView.setVisibility(View.GONE);
        }

        // The card row is touched only when a card number exists, so without one it keeps its
        // layout visibility.
        if (!TextUtils.isEmpty(orderDetailModel.getCard().cardNumber)) {
            qrCardView.setVisibility(View.VISIBLE);
            // Inserts a space after every four-digit group that does not end the string. For
            // example, "1234567890" becomes "1234 5678 90", and "12345678" becomes "1234 5678"
            // because the last group is followed by the end.
            String cardNumber = orderDetailModel.getCard().cardNumber.replaceAll("\\d{4}(?!$)", "$0 ");
            // Card status 1 or 3 shows the number in the weak colour, struck through over its full
            // length; any other status shows it plainly in red.
            if (orderDetailModel.getCard().status == 1 || orderDetailModel.getCard().status == 3) {
                qrCardView.getDescTextView().setTextColor(getResources().getColor(R.color.text_color_weak));
                qrCardView.getDescTextView().setText(TextViewUtils.getDeleteLineSpan(getContext(), cardNumber, 0, cardNumber.length()));
            } else {
                qrCardView.getDescTextView().setTextColor(getResources().getColor(R.color.text_color_red));
                qrCardView.getDescTextView().setText(cardNumber);
            }
            // Subtitle text comes from the card's own status text.
            qrCardView.setSubTitle(orderDetailModel.getCard().getStatusText());
        }


        // Refund is looked up by event rather than by position, so it is found wherever it sits in
        // the action list.
        refundOrderAction = orderDetailModel.getActionByEvent(OrderModel.OrderEventAction.APPLY_REFUND);
        if (refundOrderAction != null) { // 申请退款
            applyRefundTextView.setVisibility(View.VISIBLE);
            applyRefundTextView.setText(refundOrderAction.actionName);
        } else {
            applyRefundTextView.setVisibility(View.GONE);
        }
        qcOrderDetailPayView.setData(orderDetailModel);
        // The listener is set again on every redraw, after the new data is in place.
        qcOrderDetailPayView.setOnDuplicateListener(this);

        // The bottom layer follows setButtons, which reports whether any button ended up visible.
        if (setButtons()) {
            boottomLayer.setVisibility(View.VISIBLE);
        } else {
            boottomLayer.setVisibility(View.GONE);
        }
    }

    /**
     * Bound to these ids through the annotation; the action buttons and the time subtitle are also
     * given this listener in code.
     */
    @OnClick({R.id.btn1, R.id.btn2, R.id.btn3, R.id.apply_refund,
            R.id.qr_card, R.id.shop_call, R.id.shop_layout, R.id.shop_map})
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn1) {
            // Each button dispatches the action at its own index, so its label and behaviour come
            // from the same list entry; before the detail loads this gives NONE, which go2What
            // ignores.
            go2What(getButtonActionByIndex(0));
        } else if (view.getId() == R.id.btn2) {
            go2What(getButtonActionByIndex(1));
        } else if (view.getId() == R.id.btn3) {
            go2What(getButtonActionByIndex(2));
        } else if (view.getId() == R.id.apply_refund) {
            if (refundOrderAction != null) {
                // The stored refund action's type is turned back into an action value, so the link
                // runs whatever that value maps to in go2What.
                go2What(OrderModel.OrderEventAction.fromValue(refundOrderAction.actionType));
            }
        } else if (view == orderTimeView.getSubTitleView()) { // 改签
            go2UpdateOrderTime(this.orderModel);
        } else if (view.getId() == R.id.qr_card) {
            // The popup shows the card from the loaded detail.
            QRPopView qrPopView = new QRPopView(getActivity());
            qrPopView.setData(orderDetailModel.getCard());
            qrPopView.show();
        } else if (view.getId() == R.id.shop_map) { // 地图
            Intent intent = new Intent(getActivity(), CustomerToShopLineMapActivity.class);
            Bundle bundle = new Bundle();
            // The map screen gets the current order's shop under "shopmodel".
            bundle.putSerializable("shopmodel", orderModel.getHairdresser().getShop());
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (view.getId() == R.id.shop_call) {
            AlertMenuDialog.showMenu(getActivity(), new String[]{"拨打门店电话"}, new AlertMenuDialog.OnMenuItemClickListener() {
                @Override
                public void onMenuItem(AlertMenuDialog menu, int position) {
                    // The number is read from the current order, which is the loaded detail once it has arrived.
                    DSUtils.doCall(getActivity(), orderModel.getHairdresser().getShop().telephone);
                }
            });
        } else if (view.getId() == R.id.shop_layout) {
            // Opens the shop detail for the current order's shop, under the same key as the map
            // screen.
            Bundle bundle = new Bundle();
            bundle.putSerializable("shopmodel", orderModel.getHairdresser().getShop());
            startFragment(QCShopDetailFragment.class, bundle);
        }
    }

    /**
     * Visits all three buttons. NONE and APPLY_REFUND hide a button, because refund has its own
     * link. Any other action shows the button with its label and this listener and marks the
     * result true. Example: actions [WAITING_PAY, APPLY_REFUND] show btn1, hide btn2, hide btn3 as
     * NONE, and return true.
     */
    private boolean setButtons() {
        boolean isShowButtons = false;
        for (int i = 0, size = buttons.length; i < size; i++) {
            OrderModel.OrderEventAction actionType = getButtonActionByIndex(i);
            if (actionType == OrderModel.OrderEventAction.NONE || actionType == OrderModel.OrderEventAction.APPLY_REFUND) { // 不显示
                buttons[i].setVisibility(View.GONE);
            } else {
                buttons[i].setVisibility(View.VISIBLE);
                buttons[i].setOnClickListener(this);
                // Reading the label at index i is in range here, because a value other than NONE
                // means the list has more than i entries.
                buttons[i].setText(orderDetailModel.getActions().get(i).actionName);
                isShowButtons = true;
            }
            // Styling runs for hidden buttons too; its default branch hides the button again,
            // which changes nothing.
            updateButtonStyle(buttons[i], actionType);
        }
        return isShowButtons;
    }

    /**
     * Pay, confirm, evaluate and view-evaluation get the prominent round style; cancel, refund,
     * refund flow and book-again get the weak one; anything else is hidden.
     */
    private void updateButtonStyle(Button button,
                                   OrderModel.OrderEventAction action) {
        switch (action) {
            case WAITING_PAY: // 立即支付
            case WAITING_CONFIRM: // 确认完成
            case WAITING_EVALUATE: // 立即评价
            case EVALUATE_DETAIL: // 查看评价
                button.setTextColor(getResources().getColorStateList(
                        R.color.btn_middle_round));
                button.setBackgroundResource(R.drawable.btn_middle_round);
                break;
            case CANCEL_ORDER: // 取消订单
            case APPLY_REFUND: // 申请退款
            case REFUND_FLOW: // 退款流程
            case BOOKING_AGAIN: // 再次预约
                button.setTextColor(getResources().getColorStateList(
                        R.color.btn_weak_round));
                button.setBackgroundResource(R.drawable.btn_weak_round);
                break;
            case NONE:
            default:
                button.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Returns NONE when no detail has loaded or the index is past the end of the action list;
     * otherwise it converts the entry's action type.
     */
    public OrderModel.OrderEventAction getButtonActionByIndex(int index) {
        if (orderDetailModel != null && orderDetailModel.getActions().size() > index) {
            OrderModel.OrderAction orderAction = orderDetailModel.getActions().get(index);
            return OrderModel.OrderEventAction.fromValue(orderAction.actionType);
        } else {
            return OrderModel.OrderEventAction.NONE;
        }
    }

    /**
     * Only the eight listed actions do anything; NONE and any other value fall through the switch
     * with no effect. The refund flow is given the detail itself, and every other case gets the
     * current order, which is the same object once the detail has loaded.
     */
    public void go2What(OrderModel.OrderEventAction actionType) {
        switch (actionType) {
            case WAITING_PAY:
                go2Pay(orderModel); //立即支付
                break;
            case WAITING_CONFIRM:
                go2Confirm(orderModel); //确认完成
                break;
            case WAITING_EVALUATE:
                go2Evaluate(orderModel); //立即评价
                break;
            case EVALUATE_DETAIL: //查看评价
                go2EvaluateDetail(this.orderModel);
                break;
            case CANCEL_ORDER:  //取消
                go2Cancel(this.orderModel);
                break;
            case APPLY_REFUND: //申请退款
                go2ApplyRefund(this.orderModel);
                break;
            case REFUND_FLOW: //退款流程
                go2RefundFlow(this.orderDetailModel, null);
                break;
            case BOOKING_AGAIN:
                go2bookingAgain(); //再次预约
                break;
        }
    }

    /**
     * Opens the refund detail for the reported order, passing the entry's trade number.
     */
    @Override
    public void duplicateItemListener(OrderDetailModel orderDetailModel, String trandNo) {
        go2RefundFlow(orderDetailModel, trandNo);
    }

    /**
     * Asks for confirmation first; on confirm it sends a DELETE for the order id. On 200 it
     * broadcasts the refund status message and reloads the detail, and the server message is shown
     * as a toast either way.
     */
    public void go2Cancel(final OrderModel orderModel) {
        DialogUtils.showCenterAlert(getActivity(), "真的要取消订单吗?",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = "http://api.salon.example/salon/api/customer/order/" + orderModel.id;
                        SalonLoading.getInstance().execRequest(getActivity(), OkHttpUtils.delete(url), true, false,
                                new SalonRequestCallback() {
                                    @Override
                                    public void requestSuccess(Exception ex, int statusCode, String json, boolean isCache) {
                                        SimpleMessageModel simpleModel = ModelParser.parseModel(json, SimpleMessageModel.class);
                                        if (statusCode == 200) {
                                            sendBroadcastMessage("order_status_changed_refund");
                                            getOrderDetail();
                                        }
                                        ToastUtils.toast(simpleModel.getMsg());
                                    }
                                });
                    }
                });
    }

    /**
     * Asks the server whether the order can be paid. On 200, order type 2 or a true continuePay
     * opens the prepay screen with order type "6". Otherwise type 1 opens the calendar for a
     * result, and other types do nothing. For example, type 1 with continuePay false goes to the
     * calendar, and type 1 with continuePay true goes to prepay. A non-200 reply shows the
     * message.
     */
    public void go2Pay(final OrderModel orderModel) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("orderId", orderModel.id);
        SalonLoading.getInstance().get(getActivity(), "/api/customer/abletopay",
                requestMap, true,
                false, new SalonRequestCallback() {
                    @Override
                    public void requestSuccess(Exception ex, int statusCode, String json, boolean isCache) {
                        SimpleMessageModel simpleModel = ModelParser.parseModel(json, SimpleMessageModel.class);
                        if (statusCode == 200) {
                            // The pay message is built before the branch, though only the prepay
                            // branch uses it.
                            PayMessage payMessage = orderModel.toPayMessage();
                            if (orderModel.type != 2 && !simpleModel.getDataValue("continuePay", false)) {
                                if (orderModel.type == 1) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("shopid", orderModel.getHairdresser().getShop().id);
                                    bundle.putSerializable("orderid", orderModel.id);
                                    // The new request code is stored while the calendar is
                                    // started, so its result is later handled as a reschedule.
                                    startFragmentForResult(QCShopCalendarFragment.class, bundle, qc_request_for_update_time = UniqueIdGenerator.getRequestCode());
                                }
                            } else {
                                Intent intent = new Intent(getActivity(), PrepayOrderActivity.class);
                                intent.putExtra("prepay_order_model", PrepayOrderModel.from(payMessage));
                                intent.putExtra("ordertype", "6");
                                startActivity(intent);
                            }
                        } else {
                            ToastUtils.toast(simpleModel.getMsg());
                        }
                    }
                });
    }

    /**
     * Asks for confirmation, then posts the order id as originalOrderId. On 200 it posts the
     * confirm status message straight to EventBus and reloads; a failure shows nothing.
     */
    public void go2Confirm(final OrderModel orderModel) {
        DialogUtils.showCenterAlert(getActivity(), "点击确认后美发师将收到您的付款",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        JsonObject requestJson = new JsonObject();
                        requestJson.addProperty("originalOrderId", orderModel.id);
                        SalonLoading.getInstance().post(getActivity(), "/api/customer/order/confirm", requestJson,
                                true, false, new SalonRequestCallback() {
                                    @Override
                                    public void requestSuccess(Exception ex, int statusCode, String json, boolean isCache) {
                                        if (statusCode == 200) {
                                            BroadcastMessage msg = BroadcastMessage.obtain();
                                            msg.what = "order_status_changed_confirm";
                                            EventBus.getDefault().post(msg);
                                            getOrderDetail();
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * Sets evaluationStatus to 0 on the given object before it is serialized; since callers pass
     * the current order, the fragment's own order changes too.
     */
    public void go2Evaluate(final OrderModel orderModel) {
        //评论
        orderModel.evaluationStatus = 0;
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderentity", orderModel);
        startFragmentForResult(QCOrderEvaluateFragment.class, bundle, (qc_request_for_update_evaluation = UniqueIdGenerator.getRequestCode()));
    }

    /**
     * The trade number is added only when non-empty, so the refund screen receives either the
     * order id alone or both values.
     */
    public void go2RefundFlow(OrderDetailModel orderModel, String tradeNo) {
        Intent intent = new Intent(getActivity(), RefundDetailActivity.class);
        intent.putExtra("orderid", orderModel.id);
        if (!TextUtils.isEmpty(tradeNo)) {
            intent.putExtra("tradeNo", tradeNo);
        }
        startActivity(intent);
    }

    /**
     * Opens the evaluation detail with the order under "ordermodel", the same key that handleArgs
     * reads.
     */
    public void go2EvaluateDetail(OrderModel orderModel) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ordermodel", orderModel);
        startFragment(OrderEvaluationDetailFragment.class, bundle);
    }

    /**
     * Asks the server whether a refund is allowed and parses the reply as an order. If refunds are
     * supported, the refund form opens for a result. If not, the service tips appear with a single
     * dismiss button when there is no service phone, or in a menu that dials that phone when there
     * is one.
     */
    public void go2ApplyRefund(final OrderModel orderModel) {
        HashMap<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("orderId", orderModel.id);
        SalonLoading.getInstance().get(getActivity(), "/api/customer/abletorefund",
                requestMap, true,
                false, new SalonRequestCallback() {
                    @Override
                    public void requestSuccess(Exception ex, int statusCode, String json, boolean isCache) {
                        final OrderModel abletoRefundModel = ModelParser.parseModel(json, OrderModel.class);
                        if (statusCode == 200) {
                            if (abletoRefundModel.supportRefund) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("intentorderentity", orderModel);
                                // The refund request code is stored while the form opens, so its
                                // OK result broadcasts the refund message.
                                startFragmentForResult(ReFundOrderFragment.class, bundle, (qc_request_for_update_refund = UniqueIdGenerator.getRequestCode()));
                            } else {//客服电话
                                if (TextUtils.isEmpty(abletoRefundModel.cscMobile)) {
                                    DialogUtils.showOneButtonCenterAlert(getActivity(), abletoRefundModel.serviceTips, "我知道了",
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                }
                                            });
                                } else {
                                    AlertMenuDialog.showMenu(getActivity(), abletoRefundModel.serviceTips, "取消", new String[]{"拨打"}, null,
                                            new AlertMenuDialog.OnMenuItemClickListener() {
                                                @Override
                                                public void onMenuItem(AlertMenuDialog menu, int position) {
                                                    DSUtils.doCall(getActivity(), abletoRefundModel.cscMobile);
                                                }
                                            });
                                }
                            }

                        } else {
                            // Any non-200 reply shows the server message from the parsed order.
                            ToastUtils.toast(abletoRefundModel.getMsg());
                        }
                    }
                });
    }

    /**
     * Book-again opens the shop detail, taking the shop from the loaded detail rather than from
     * the current order.
     */
    public void go2bookingAgain() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("shopmodel", orderDetailModel.getHairdresser().getShop());
        startFragment(QCShopDetailFragment.class, bundle);
    }

    /**
     * Checks whether the order time can change. On 200 it shows the server message with modify and
     * cancel buttons, and modify opens the calendar for a result under a fresh reschedule code.
     * Any other status shows the message.
     */
    public void go2UpdateOrderTime(final OrderModel orderModel) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("id", orderModel.id);
        SalonLoading.getInstance().get(getActivity(), "/api/customer/order/time/canupdateordertime",
                requestMap, true, true,
                new SalonRequestCallback() {
                    @Override
                    public void requestSuccess(Exception ex, int statusCode, String json, boolean isCache) {
                        SimpleMessageModel messageModel = ModelParser.parseModel(json, SimpleMessageModel.class);
                        if (statusCode == 200) {
                            DialogUtils.showCenterAlert(getActivity(), messageModel.getMsg(), "修改", "取消",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("shopid", orderModel.getHairdresser().getShop().id);
                                            bundle.putSerializable("orderid", orderModel.id);
                                            startFragmentForResult(QCShopCalendarFragment.class, bundle,
                                                    (qc_request_for_update_time = UniqueIdGenerator.getRequestCode()));
                                        }
                                    }, null);
                        } else {
                            ToastUtils.toast(messageModel.getMsg());
                        }
                    }
                });
    }

    /**
     * Non-OK results return early, so no broadcast and no reload happen. An OK result broadcasts
     * the message that matches its stored request code, using the same refund message that a
     * cancel sends, and then reloads the detail even when no code matched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == qc_request_for_update_time) { // 改签
            sendBroadcastMessage("order_status_changed_confirm");
        } else if (requestCode == qc_request_for_update_evaluation) { // 更新评价
            sendBroadcastMessage("order_status_changed_evaluate");
        } else if (requestCode == qc_request_for_update_refund) {
            sendBroadcastMessage("order_status_changed_refund"); // 状态改变，刷新列表
        }
        getOrderDetail();
    }
}
