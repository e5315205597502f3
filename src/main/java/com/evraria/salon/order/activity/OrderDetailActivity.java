/*
 * Shows one salon order's full detail screen and routes the customer's actions on it. The order
 * passed in the intent fills the header right away, then getOrderDetail fetches the detail from
 * the server, and updateViewByOrderDetailModel draws the status bar, countdown, voucher, price
 * tables, duplicate payments, refund entry and up to three action buttons. Each button or click
 * ends in go2What or a helper, which mostly checks with the server before opening another screen.
 * When a child screen returns RESULT_OK, or a cancel or confirm succeeds, an order-changed event
 * goes out and the detail is fetched again. The embedded map view gets every Activity lifecycle
 * call forwarded to it.
 */
package com.evraria.salon.order.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.WearMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.google.gson.JsonObject;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.PayMessage;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.UpdateOrderTimeActivity;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseActivityV2;
import com.evraria.salon.booking.activity.SelectProjectActivity;
import com.evraria.salon.booking.view.QRPopView;
import com.evraria.salon.hairdresser.fragment.HairdresserDetailFragment;
import com.evraria.salon.hairdresser.fragment.InvalidHairdresserListFragment;
import com.evraria.salon.im.IMMessageActivity;
import com.evraria.salon.model.OrderDetailModel;
import com.evraria.salon.model.OrderModel;
import com.evraria.salon.model.PrepayOrderModel;
import com.evraria.salon.model.ServiceItemModel;
import com.evraria.salon.model.ServiceItemTagModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.order.fragment.OrderEvaluateFragment;
import com.evraria.salon.order.fragment.OrderEvaluationDetailFragment;
import com.evraria.salon.order.fragment.ReFundOrderFragment;
import com.evraria.salon.order.view.OrderHairdresserAndShopInfoView;
import com.evraria.salon.quickcut.QCShopDetailFragment;
import com.evraria.salon.util.DSUtils;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.InjectViews;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SimpleMessageModel;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.ColorUtils;
import com.evraria.salonlibrary.util.DialogUtils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.TextViewUtils;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.util.UniqueIdGenerator;
import com.evraria.salonlibrary.widget.AlertMenuDialog;
import com.evraria.salonlibrary.widget.BasicItem;
import com.evraria.salonlibrary.widget.ColorBorderTextView;
import com.evraria.salonlibrary.widget.CountDownTextView;
import com.evraria.salonlibrary.widget.TableView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class OrderDetailActivity extends BaseActivityV2 implements View.OnClickListener {

    /**
     * Null until the first successful detail request; most click handlers return early or read
     * through it only once it is set.
     */
    private OrderDetailModel orderDetailModel;
    /**
     * Starts as the order passed in the intent and is replaced by the detail object after each
     * successful load, so later handlers see server data.
     */
    private OrderModel orderModel;
    /**
     * Set only when a duplicate-payment row is tapped, and then added as the tradeNo extra by
     * go2RefundFlow.
     */
    private String tradeNumber;
    /**
     * The APPLY_REFUND action found in the latest detail, or null; it drives the separate refund
     * entry rather than a bottom button.
     */
    private OrderModel.OrderAction refundOrderAction;

    @InjectView(R.id.order_status_layout)
    RelativeLayout orderStatusLayout;

    @InjectView(R.id.order_status_title)
    TextView orderStatusTitle;

    @InjectView(R.id.order_status_desc)
    TextView orderStatusDesc;

    @InjectView(R.id.count_down_text)
    CountDownTextView countDownTextView;

    @InjectView(R.id.order_id)
    BasicItem orderIdItem;

    @InjectView(R.id.booking_phone)
    BasicItem bookingPhoneItem;

    @InjectView(R.id.booking_time)
    BasicItem bookingtimeItem;

    @InjectView(R.id.order_create_time)
    BasicItem orderCreateTime;

    @InjectView(R.id.map_view)
    WearMapView mapView;

    @InjectView(R.id.hairdresser_and_shop_info)
    OrderHairdresserAndShopInfoView hairdresserAndShopInfoView;

    @InjectView(R.id.customer_note)
    BasicItem customerNoteBasicItem;

    @InjectView(R.id.order_voucher_info)
    BasicItem voucherInfo;

    /**
     * Holds the three action buttons; it is hidden when setButtons finds no action to show.
     */
    @InjectView(R.id.bottom_layer)
    View boottomLayer;

    @InjectView(R.id.not_pay_layer)
    View notPayLayer;

    @InjectView(R.id.paid_layer)
    View paidLayer;

    @InjectView(R.id.paid_table)
    TableView paidTableView;

    @InjectView(R.id.paid_total_price)
    BasicItem paidTotalPriceItem;

    @InjectView(R.id.paid_coupon_price)
    BasicItem paidCouponItem;

    @InjectView(R.id.paid_promo_price)
    BasicItem paidPromoItem;

    @InjectView(R.id.paid_deal_card_price)
    BasicItem paidCardItem;

    @InjectView(R.id.paid_need_price)
    BasicItem paidNeedPriceItem;

    @InjectView(R.id.not_pay_table)
    TableView notPayTableView;

    @InjectView(R.id.not_pay_total_price)
    BasicItem notPayTotalPriceItem;

    @InjectView(R.id.not_pay_coupon_price)
    BasicItem notPayCouponItem;

    @InjectView(R.id.not_pay_deal_card_price)
    BasicItem notPayCardItem;

    @InjectView(R.id.not_pay_need_price)
    BasicItem notPayNeedPriceTextView;

    @InjectView(R.id.apply_refund)
    TextView applyRefundTextView;

    /**
     * Three button slots, matched by position to the first three entries of the detail's action
     * list.
     */
    @InjectViews({R.id.btn1, R.id.btn2, R.id.btn3})
    Button[] buttons;

    @InjectView(R.id.paid_duplicate)
    TableView paidDuplicate;

    @InjectView(R.id.refund_layer)
    View refundLayer;

    @InjectView(R.id.map_layout)
    RelativeLayout mapLayout;

    /**
     * Taken from mapView in setupView, so setMapData must not run before that.
     */
    AMap aMap;

    /**
     * MapView needs its own onCreate with the saved state; it relies on the view injection having
     * happened inside super.onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.order_detail_activity);
    }

    /**
     * Reads the serialized order under "ordermodel"; a non-empty "id" extra overrides its id. It
     * returns true only when an id is left, e.g. a model with no id plus id "42" gives true.
     */
    @Override
    public boolean handIntentArgs() {
        orderModel = getSerializableParam("ordermodel", OrderModel.class);
        String order_id = getStringParam("id");
        if (!TextUtils.isEmpty(order_id)) {
            orderModel.id = order_id;
        }
        return !TextUtils.isEmpty(orderModel.id);
    }

    /**
     * aMap is fetched before updateViewByOrderModel because that call ends in setMapData.
     */
    @Override
    public void setupView() {
        aMap = mapView.getMap();
        // This subtitle gets its listener here, and onClick matches it by reference rather than by
        // id.
        bookingtimeItem.getSubTitleView().setOnClickListener(this);
        hairdresserAndShopInfoView.setOnItemClickListener(new OrderHairdresserAndShopInfoView.OnItemClickListener() {
            @Override
            public void doCall() {
                dot("订单详情", "拨打电话", "OrderDetailDialClick");
                // Both menu entries read orderDetailModel, so they do nothing until the detail has
                // loaded. Index 0 goes through SalonLoading, while index 1 dials the shop number
                // directly.
                AlertMenuDialog.showMenu(OrderDetailActivity.this, new String[]{"给手艺人打电话", "拨打门店电话"}, new AlertMenuDialog.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItem(AlertMenuDialog dialog, int index) {
                        if (orderDetailModel == null) {
                            return;
                        }
                        if (index == 0) {
                            SalonLoading.getInstance().getPhoneCode(OrderDetailActivity.this, orderDetailModel.getHairdresser().mobile);
                        } else if (index == 1) {
                            DSUtils.doCall(OrderDetailActivity.this, orderDetailModel.getHairdresser().getShop().telephone);
                        }
                    }
                });
            }

            @Override
            public void go2IM() {
                GAStatistics.event(OrderDetailActivity.this, "OrderDetailMessageClick");
                Intent intent = new Intent(OrderDetailActivity.this, IMMessageActivity.class);
                intent.putExtra("hairdressermodel", orderModel.getHairdresser());
                startActivity(intent);
            }

            @Override
            public void go2HairdresserDetail() {
                hairdresserDetail();
            }
        });

        // Draws what the intent model already holds, then asks the server for the full detail,
        // which redraws everything.
        updateViewByOrderModel();
        getOrderDetail();
    }

    /**
     * The map layout is hidden whenever the shop reports a status text. The map shows a fixed,
     * non-interactive view with one marker at the shop.
     */
    private void setMapData(OrderModel orderModel) {
        if(!TextUtils.isEmpty(orderModel.getHairdresser().getShop().getStatusText())){
            mapLayout.setVisibility(View.GONE);
        }else {
            mapLayout.setVisibility(View.VISIBLE);
        }
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setLogoBottomMargin(-50);
        aMap.getUiSettings().setAllGesturesEnabled(false);
        final LatLng latLng = new LatLng(orderModel.getHairdresser().getShop().lat, orderModel.getHairdresser().getShop().lng);
        aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.ic_map_red_point))).draggable(true));
        // CameraPosition takes target, zoom, tilt and bearing, so this is zoom 19, no tilt and a
        // 30 degree bearing.
        aMap.animateCamera(CameraUpdateFactory
                .newCameraPosition(new CameraPosition(latLng, 19, 0, 30)));
    }

    /**
     * Also called after each successful action and after a RESULT_OK return, so it acts as the
     * screen's single refresh path.
     */
    void getOrderDetail() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", orderModel.id);

        SalonLoading.getInstance().get(this, "/api/customer/order/info", params, true, true, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int state, String result, boolean isCache) {
                // Parsed before the state check so the server message is available for the failure
                // toast.
                orderDetailModel = ModelParser.parseModel(result, OrderDetailModel.class);
                if (state == 200) {
                    // The detail object also serves as the order model from here on, so orderModel
                    // and orderDetailModel point at the same object after a load.
                    orderModel = orderDetailModel;
                    updateViewByOrderDetailModel();
                } else {
                    ToastUtils.toast(orderDetailModel.getMsg());
                    // Any non-200 answer closes the screen after showing the message.
                    finish();
                }
            }
        });
    }

    /**
     * Fills the fields common to both models, preferring the detail when it exists. It runs once
     * before the detail arrives and again from updateViewByOrderDetailModel.
     */
    void updateViewByOrderModel() {
        OrderModel orderModel_ = orderDetailModel != null ? orderDetailModel : orderModel;
        // An empty booking time keeps whatever text the item already shows.
        if (!TextUtils.isEmpty(orderModel_.orderDayHM)) {
            bookingtimeItem.setDesc(orderModel_.orderDayHM);
        }

        bookingtimeItem.getDescTextView().setTextColor(DSUtils.parseColor(orderModel_.stageColor));
        hairdresserAndShopInfoView.setData(orderModel_);

        // booking time can only be changed for a paid order that is still waiting for service
        if (orderModel_.status == 1) {
            // Example: status 1 with paymentStatus 2 shows the subtitle and arrow; status 1 with
            // any other paymentStatus, or any other status, hides them.
            if (orderModel_.paymentStatus == 2) {
                bookingtimeItem.getSubTitleView().setVisibility(View.VISIBLE);
                bookingtimeItem.getIndicator().setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the row's layout the same width in every state.
                bookingtimeItem.getSubTitleView().setVisibility(View.INVISIBLE);
                bookingtimeItem.getIndicator().setVisibility(View.INVISIBLE);
            }
        } else {
            bookingtimeItem.getSubTitleView().setVisibility(View.INVISIBLE);
            bookingtimeItem.getIndicator().setVisibility(View.INVISIBLE);
        }

        orderIdItem.setDesc(orderModel_.tradeNo);
        bookingPhoneItem.setDesc(orderModel_.orderManMobile);
        orderCreateTime.setDesc(orderModel_.createTimeStr);
        setMapData(orderModel_);
    }

    /**
     * Redraws every detail-only section from orderDetailModel. Each section is switched on or off
     * from its own data, so the same method serves the first load and every reload.
     */
    public void updateViewByOrderDetailModel() {
        if (orderDetailModel == null) {
            return;
        }
        updateViewByOrderModel();
        // The status bar is only made visible here; an empty status name leaves its visibility as
        // it was.
        if (!TextUtils.isEmpty(orderDetailModel.getStatusBar().statusName)) {
            orderStatusLayout.setVisibility(View.VISIBLE);
            orderStatusLayout.setBackgroundColor(ColorUtils.parseColor(orderDetailModel.getStatusBar().bgColor));
            orderStatusTitle.setText(orderDetailModel.getStatusBar().statusName);
            orderStatusDesc.setText(orderDetailModel.getStatusBar().statusDesc);
        }

        // A positive leftTime starts the countdown text with a step of 1, shown as minutes and
        // seconds; zero or less hides it.
        if (orderDetailModel.leftTime > 0) {
            countDownTextView.setVisibility(View.VISIBLE);
            countDownTextView.setFormat("", "%s").setTimeFormatPattern("mm:ss");
            countDownTextView.setOnCountDownListener(new CountDownTextView.OnCountDownListener() {
                @Override
                public void onRun(long duration, long interval, long remain, boolean isCancel) {
                    super.onRun(duration, interval, remain, isCancel);
                }
            });
            countDownTextView.start(orderDetailModel.leftTime, 1);
        } else {
            countDownTextView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(orderDetailModel.getCard().cardNumber)) {
            voucherInfo.setVisibility(View.VISIBLE);
            // group the card number in blocks of four digits
            String showCardNumber = orderDetailModel.getCard().cardNumber.replaceAll("\\d{4}(?!$)", "$0" + " ");
            // Card status 1 or 3 shows the number greyed and struck through; any other status
            // shows it in red.
            if (orderDetailModel.getCard().status == 1 || orderDetailModel.getCard().status == 3) {
                voucherInfo.getDescTextView().setTextColor(getResources().getColor(R.color.text_color_weak));
                voucherInfo.getDescTextView().setText(TextViewUtils.getDeleteLineSpan(this, showCardNumber, 0, showCardNumber.length()));
            } else {
                voucherInfo.getDescTextView().setTextColor(getResources().getColor(R.color.text_color_red));
                voucherInfo.getDescTextView().setText(showCardNumber);
            }
            voucherInfo.setSubTitle(orderDetailModel.getCard().getStatusText());
        } else {
            voucherInfo.setVisibility(View.GONE);
        }


        // With no unpaid items the unpaid block is hidden entirely, including its totals.
        if (orderDetailModel.notPayItems().items().size() == 0) {
            notPayLayer.setVisibility(View.GONE);
        } else {
            notPayLayer.setVisibility(View.VISIBLE);
            notPayTotalPriceItem.setSubTitle(DSUtils.formatRMBPrice(orderDetailModel.notPayItems().totalPrice));
            notPayCouponItem.setSubTitle("-" + DSUtils.formatRMBPrice(orderDetailModel.notPayItems().discount));
            // Discount rows are hidden when their amount is exactly zero, though their text is
            // still set.
            notPayCouponItem.setVisibility(orderDetailModel.notPayItems().discount == 0 ? View.GONE : View.VISIBLE);
            notPayCardItem.setSubTitle("-" + DSUtils.formatRMBPrice(orderDetailModel.notPayItems().dealcardPrice));
            notPayCardItem.setVisibility(orderDetailModel.notPayItems().dealcardPrice == 0 ? View.GONE : View.VISIBLE);
            // Amount due is total minus coupon minus card, e.g. 100 - 20 - 30 = 50 before
            // formatting.
            notPayNeedPriceTextView.setSubTitle("应付: " + DSUtils.formatRMBPrice(orderDetailModel.notPayItems().totalPrice - orderDetailModel.notPayItems().discount - orderDetailModel.notPayItems().dealcardPrice));
            notPayTableView.setAdapter(new PayItemAdapter(false));
        }

        if (orderDetailModel.paidItems().items().size() == 0) {
            paidLayer.setVisibility(View.GONE);
        } else {
            paidLayer.setVisibility(View.VISIBLE);
            paidTotalPriceItem.setSubTitle(DSUtils.formatRMBPrice(orderDetailModel.paidItems().totalPrice));
            paidCouponItem.setSubTitle("-" + DSUtils.formatRMBPrice(orderDetailModel.paidItems().discount));
            paidCouponItem.setVisibility(orderDetailModel.paidItems().discount == 0 ? View.GONE : View.VISIBLE);
            paidPromoItem.setSubTitle("-" + DSUtils.formatRMBPrice(orderDetailModel.paidItems().promoDiscount));
            paidPromoItem.setVisibility(orderDetailModel.paidItems().promoDiscount == 0 ? View.GONE : View.VISIBLE);
            paidCardItem.setSubTitle("-" + DSUtils.formatRMBPrice(orderDetailModel.paidItems().dealcardPrice));
            paidCardItem.setVisibility(orderDetailModel.paidItems().dealcardPrice == 0 ? View.GONE : View.VISIBLE);
            // The paid total also subtracts the promo discount, e.g. 100 - 20 - 30 - 10 = 40.
            paidNeedPriceItem.setSubTitle("实付: " + DSUtils.formatRMBPrice(orderDetailModel.paidItems().totalPrice - orderDetailModel.paidItems().discount - orderDetailModel.paidItems().dealcardPrice - orderDetailModel.paidItems().promoDiscount));
            paidTableView.setAdapter(new PayItemAdapter(true));
        }

        // The duplicate-payment table is only ever made visible here; an empty list leaves it as
        // it was.
        if (orderDetailModel.getDuplicatePaymentModel().size() > 0) {
            paidDuplicate.setVisibility(View.VISIBLE);
            paidDuplicate.setAdapter(new DuplicateAdapter());
        }

        // Refund gets its own entry here, which is why setButtons skips APPLY_REFUND slots.
        refundOrderAction = orderDetailModel.getActionByEvent(OrderModel.OrderEventAction.APPLY_REFUND);
        if (refundOrderAction != null) {
            refundLayer.setVisibility(View.VISIBLE);
            applyRefundTextView.setText(refundOrderAction.actionName);
        } else {
            refundLayer.setVisibility(View.GONE);
        }

        if (!setButtons()) {
            boottomLayer.setVisibility(View.GONE);
        } else {
            boottomLayer.setVisibility(View.VISIBLE);
        }

        // Note values are joined with commas and no trailing one, e.g. "a", "b", "c" becomes
        // "a,b,c".
        if (Collection2Utils.isEmpty(orderDetailModel.getKvComments())) {
            customerNoteBasicItem.setVisibility(View.GONE);
        } else {
            customerNoteBasicItem.setVisibility(View.VISIBLE);
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < orderDetailModel.getKvComments().size(); i++) {
                stringBuffer.append(orderDetailModel.getKvComments().get(i).value);
                if (i < orderDetailModel.getKvComments().size() - 1) {
                    stringBuffer.append(",");
                }
            }
            customerNoteBasicItem.setDesc(stringBuffer.toString());
        }
    }

    /**
     * Returns true when at least one slot holds an action other than NONE or APPLY_REFUND. The
     * button text comes from the same index of the action list that getButtonActionByIndex reads.
     */
    private boolean setButtons() {
        boolean isBottomLayerShow = false;
        for (int i = 0; i < 3; i++) {
            OrderModel.OrderEventAction action = getButtonActionByIndex(i);
            if (action == OrderModel.OrderEventAction.NONE
                    || action == OrderModel.OrderEventAction.APPLY_REFUND) {
                buttons[i].setVisibility(View.GONE);
            } else {
                buttons[i].setVisibility(View.VISIBLE);
                buttons[i].setOnClickListener(this);
                buttons[i].setText(orderDetailModel.getActions().get(i).actionName);
                isBottomLayerShow = true;
            }
            // Runs for every slot, hidden ones too. An APPLY_REFUND slot gets styled but stays
            // GONE, and an action with no case below is hidden even after the slot was counted as
            // shown.
            updateButtonStyle(buttons[i], action);
        }

        return isBottomLayerShow;
    }

    /**
     * Primary actions get the middle-round style and secondary ones the weak style; any other
     * action, NONE included, hides the button.
     */
    private void updateButtonStyle(Button button, OrderModel.OrderEventAction action) {
        switch (action) {
            case WAITING_PAY:
            case WAITING_CONFIRM:
            case WAITING_EVALUATE:
            case EVALUATE_DETAIL:
                button.setTextColor(getResources().getColorStateList(R.color.btn_middle_round));
                button.setBackgroundResource(R.drawable.btn_middle_round);
                break;
            case CANCEL_ORDER:
            case APPLY_REFUND:
            case REFUND_FLOW:
            case BOOKING_AGAIN:
                button.setTextColor(getResources().getColorStateList(R.color.btn_weak_round));
                button.setBackgroundResource(R.drawable.btn_weak_round);
                break;
            default:
                button.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Returns NONE until the detail is loaded or when the list is shorter than index + 1, e.g. two
     * actions and index 2 give NONE.
     */
    public OrderModel.OrderEventAction getButtonActionByIndex(int index) {
        if (orderDetailModel != null && orderDetailModel.getActions().size() > index) {
            return OrderModel.OrderEventAction.fromValue(orderDetailModel.getActions().get(index).actionType);
        }
        return OrderModel.OrderEventAction.NONE;
    }

    /**
     * btn3 and the booking-time subtitle are not in this list; they get this listener through
     * setOnClickListener instead.
     */
    @OnClick({R.id.btn1, R.id.btn2, R.id.apply_refund, R.id.order_voucher_info, R.id.map_click})
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn1) {
            go2What(getButtonActionByIndex(0));
        } else if (v.getId() == R.id.btn2) {
            go2What(getButtonActionByIndex(1));
        } else if (v.getId() == R.id.btn3) {
            go2What(getButtonActionByIndex(2));
        } else if (v.getId() == R.id.apply_refund) {
            // The action type is re-read from the stored action, so the path goes through go2What
            // like the bottom buttons.
            if (refundOrderAction != null) {
                go2What(OrderModel.OrderEventAction.fromValue(refundOrderAction.actionType));
            }
        } else if (v == bookingtimeItem.getSubTitleView()) {
            go2UpdateOrderTime(orderModel);
        } else if (v.getId() == R.id.order_voucher_info) {
            GAStatistics.event(this, "OrderDetailCertificateClick","订单详情-预约凭证-点击");
            QRPopView qrPopView = new QRPopView(this);
            // Reads the card straight from the detail, so the voucher popup relies on the detail
            // having loaded.
            qrPopView.setData(orderDetailModel.getCard());
            qrPopView.show();
        }else if(v.getId() == R.id.map_click){
            Intent intent =new Intent(this, CustomerToShopLineMapActivity.class);
            Bundle bundle=new Bundle();
            // Passes the current order's shop under "shopmodel" to the route map screen.
            bundle.putSerializable("shopmodel",orderModel.getHairdresser().getShop());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * The server decides first whether the time may change; on 200 its message is shown in a
     * confirm dialog, and only its confirm button opens the time editor.
     */
    public void go2UpdateOrderTime(final OrderModel orderModel) {
        Map<String, String> params = new HashMap<>();
        params.put("id", orderModel.id);
        SalonLoading.getInstance().get(OrderDetailActivity.this, "/api/customer/order/time/canupdateordertime", params, true, true, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int state, String result, boolean isCache) {
                final SimpleMessageModel simpleMessageModel = ModelParser.parseModel(result, SimpleMessageModel.class);
                if (state == 200) {
                    DialogUtils.showCenterAlert(OrderDetailActivity.this, simpleMessageModel.getMsg(), "修改", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(OrderDetailActivity.this, UpdateOrderTimeActivity.class);
                            intent.putExtra("paymessage", orderModel.toPayMessage());
                            // The new request code is stored in the field at the same moment it is
                            // used, so onActivityResult can tell this return apart.
                            startActivityForResult(intent, request_for_update_time = UniqueIdGenerator.getRequestCode());
                        }
                    }, null);
                } else {
                    ToastUtils.toast(simpleMessageModel.getMsg());
                }
            }
        });
    }

    /**
     * These request codes stay 0 until the matching screen is first launched; each launch replaces
     * the code with a fresh one.
     */
    private int request_for_update_time;
    private int request_for_update_evaluation;
    private int request_for_update_refund;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns change nothing and trigger no reload.
        if (resultCode != RESULT_OK) return;

        if (requestCode == request_for_update_time) {
            sendBroadcastMessage("order_status_changed_confirm");
        } else if (requestCode == request_for_update_evaluation) {
            sendBroadcastMessage("order_status_changed_evaluate");
        } else if (requestCode == request_for_update_refund) {
            sendBroadcastMessage("order_status_changed_refund");
        }

        // Any RESULT_OK return reloads the detail, even when the request code matched none of the
        // three.
        getOrderDetail();
    }

    /**
     * Each case logs an analytics event under the same event name, with the action as the value,
     * and then hands over to its handler. NONE and unknown actions do nothing.
     */
    public void go2What(OrderModel.OrderEventAction action) {
        switch (action) {
            case WAITING_PAY:
                dot("订单详情", "去支付", "OrderDetailBtnOperationClick");
                go2Pay(orderModel);
                break;
            case WAITING_CONFIRM:
                dot("订单详情", "确认订单", "OrderDetailBtnOperationClick");
                go2Confirm(orderModel);
                break;
            case WAITING_EVALUATE:
                dot("订单详情", "去评价", "OrderDetailBtnOperationClick");
                go2Evaluate(orderModel);
                break;
            case EVALUATE_DETAIL:
                dot("订单详情", "修改评价", "OrderDetailBtnOperationClick");
                go2EvaluateDetail(orderModel);
                break;
            case CANCEL_ORDER:
                dot("订单详情", "取消订单", "OrderDetailBtnOperationClick");
                go2Cancel(orderModel);
                break;
            case APPLY_REFUND:
                dot("订单详情", "申请退款", "OrderDetailBtnOperationClick");
                go2ApplyRefund(orderModel);
                break;
            case REFUND_FLOW:
                dot("订单详情", "退款流程", "OrderDetailBtnOperationClick");
                // The refund flow gets the detail object, while the other handlers get orderModel,
                // which is the same object once loaded.
                go2RefundFlow(orderDetailModel);
                break;
            case BOOKING_AGAIN:
                dot("订单详情", "再次预约", "OrderDetailBtnOperationClick");
                bookingAgain();
                break;
            default:
                break;
        }
    }

    /**
     * The order is only deleted after the user confirms the dialog. On success the refund-changed
     * event is posted and the detail reloaded; the server message is shown whatever the state.
     */
    public void go2Cancel(final OrderModel orderModel) {
        DialogUtils.showCenterAlert(this, "真的要取消订单吗?", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SalonLoading.getInstance().delete_order_cp(OrderDetailActivity.this, true, orderModel.id, new SalonRequestCallback() {
                    @Override
                    public void requestSuccess(Exception e, int state, String result, boolean isCache) {
                        SimpleMessageModel smModel = ModelParser.parseModel(result, SimpleMessageModel.class);
                        if (state == 200) {
                            BroadcastMessage info = BroadcastMessage.obtain();
                            info.what = "order_status_changed_refund";
                            EventBus.getDefault().post(info);
                            getOrderDetail();
                        }
                        ToastUtils.toast(smModel.getMsg());
                    }
                });
            }
        });
    }

    /**
     * The server is asked first whether the order can be paid. On 200, type 2 or a true
     * continuePay flag goes to prepay; otherwise type 1 goes to the time editor for a result, and
     * other types do nothing. Example: type 1 with continuePay true goes to prepay.
     */
    public void go2Pay(OrderModel orderModel) {
        Map<String, String> params = new HashMap();
        params.put("orderId", orderModel.id);

        SalonLoading.getInstance().get(this, "/api/customer/abletopay", params, true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int state, String result, boolean isCache) {
                SimpleMessageModel ableToPayModel = ModelParser.parseModel(result, SimpleMessageModel.class);
                if (state == 200) {
                    PayMessage payMessage = orderModel.toPayMessage();
                    if (orderModel.type == 2 || ableToPayModel.getDataValue("continuePay", false)) {
                        Intent intent = new Intent(OrderDetailActivity.this, PrepayOrderActivity.class);
                        // The prepay screen gets a PrepayOrderModel built from the order's
                        // PayMessage.
                        intent.putExtra("prepay_order_model", PrepayOrderModel.from(payMessage));
                        startActivity(intent);
                    } else if (orderModel.type == 1) {
                        Intent intent = new Intent(OrderDetailActivity.this, UpdateOrderTimeActivity.class);
                        intent.putExtra("paymessage", orderModel.toPayMessage());
                        startActivityForResult(intent, request_for_update_time = UniqueIdGenerator.getRequestCode());
                    }
                } else {
                    ToastUtils.toast(ableToPayModel.getMsg());
                }
            }
        });
    }

    /**
     * After the user confirms, the order id is posted as originalOrderId. Only a 200 answer posts
     * the confirm event and reloads; other answers are silent.
     */
    public void go2Confirm(final OrderModel orderModel) {
        DialogUtils.showCenterAlert(this, "点击确认后美发师将收到您的付款", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("originalOrderId", orderModel.id);
                SalonLoading.getInstance().post(OrderDetailActivity.this, "/api/customer/order/confirm", jsonObject, true, false, new SalonRequestCallback() {
                    @Override
                    public void requestSuccess(Exception e, int state, String result, boolean isCache) {
                        if (state == 200) {
                            BroadcastMessage info = BroadcastMessage.obtain();
                            info.what = "order_status_changed_confirm";
                            EventBus.getDefault().post(info);
                            getOrderDetail();
                        }
                    }
                });
            }
        });
    }

    /**
     * Sets the evaluation status to 0 on the passed model itself, which is the screen's current
     * order object. The request code is stored before the launch so the result can be matched.
     */
    public void go2Evaluate(OrderModel model) {
        model.evaluationStatus = 0;
        Bundle args = new Bundle();
        args.putSerializable("orderentity", model);
        int requestCode = UniqueIdGenerator.getRequestCode();
        request_for_update_evaluation = requestCode;
        startFragmentForResult(OrderEvaluateFragment.class, args, requestCode);
    }

    /**
     * The tradeNo extra is sent only once a duplicate-payment row has set tradeNumber.
     */
    public void go2RefundFlow(OrderDetailModel orderModel) {
        Intent intent = new Intent(this, RefundDetailActivity.class);
        intent.putExtra("orderid", orderModel.id);
        if (!TextUtils.isEmpty(tradeNumber)) {
            intent.putExtra("tradeNo", tradeNumber);
        }
        startActivity(intent);
    }

    /**
     * Like go2Evaluate but with status 1, and it starts the fragment without waiting for a result.
     */
    public void go2UpdateEvaluate(OrderModel model) {
        model.evaluationStatus = 1;
        Bundle args = new Bundle();
        args.putSerializable("orderentity", model);
        startFragment(OrderEvaluateFragment.class, args);
    }

    public void go2EvaluateDetail(OrderModel model) {
        Bundle args = new Bundle();
        args.putSerializable("ordermodel", model);
        startFragment(OrderEvaluationDetailFragment.class, args);
    }

    /**
     * The refund check answer is parsed as an OrderModel. supportRefund opens the refund form for
     * a result. Otherwise serviceTips is shown, as a plain notice when no service number comes
     * back, or as a menu whose single entry dials cscMobile.
     */
    public void go2ApplyRefund(final OrderModel orderModel) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderModel.id);
        SalonLoading.getInstance().get(this, "/api/customer/abletorefund", params, true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int state, String result, boolean isCache) {
                final OrderModel refundModel = ModelParser.parseModel(result, OrderModel.class);
                if (state == 200) {
                    if (refundModel.supportRefund) {
                        Bundle args = new Bundle();
                        args.putSerializable("intentorderentity", orderModel);
                        startFragmentForResult(ReFundOrderFragment.class, args, request_for_update_refund = UniqueIdGenerator.getRequestCode());
                    } else {
                        if (TextUtils.isEmpty(refundModel.cscMobile)) {
                            // The button's handler is empty, so tapping it only closes the notice.
                            DialogUtils.showOneButtonCenterAlert(OrderDetailActivity.this, refundModel.serviceTips, "我知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                        } else {
                            AlertMenuDialog.showMenu(OrderDetailActivity.this, refundModel.serviceTips, "取消", new String[]{"拨打"}, null, new AlertMenuDialog.OnMenuItemClickListener() {
                                @Override
                                public void onMenuItem(AlertMenuDialog dialog, int index) {
                                    if (index == 0) {
                                        DSUtils.doCall(OrderDetailActivity.this, refundModel.cscMobile);
                                    }
                                }
                            });
                        }
                    }
                } else {
                    ToastUtils.toast(refundModel.getMsg());
                }
            }
        });
    }

    /**
     * Offline or quick-cut stylists open the invalid-stylist list with the whole model; others
     * open the stylist page by id. It does nothing until the detail has loaded.
     */
    public void hairdresserDetail() {
        if (orderDetailModel == null) {
            return;
        }
        if (orderModel.getHairdresser().isOffline() || orderModel.getHairdresser().isQuickCut()) {
            Bundle args = new Bundle();
            args.putSerializable("hairdressermodel", orderDetailModel.getHairdresser());
            startFragment(InvalidHairdresserListFragment.class, args);
        } else {
            Bundle args = new Bundle();
            args.putString("id", orderDetailModel.getHairdresser().id);
            startFragment(HairdresserDetailFragment.class, args);
        }
    }

    /**
     * Quick-cut orders reopen the shop page; others start a new booking from an empty PayMessage
     * that carries only the stylist.
     */
    public void bookingAgain() {
        if (orderDetailModel == null) {
            return;
        }
        if (orderDetailModel.getHairdresser().isQuickCut()) {
            Bundle args = new Bundle();
            args.putSerializable("shopmodel", orderModel.getHairdresser().getShop());
            startFragment(QCShopDetailFragment.class, args);
        } else {
            PayMessage payMessage = new PayMessage();
            payMessage.setHairdresserModel(orderDetailModel.getHairdresser());
            Intent intent = new Intent(this, SelectProjectActivity.class);
            intent.putExtra("paymessage", payMessage);
            startActivity(intent);
        }
    }

    /**
     * Reads the duplicate payments from orderDetailModel on every call, so a reload is reflected
     * once the table rebinds.
     */
    public class DuplicateAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return orderDetailModel.getDuplicatePaymentModel().size();
        }

        @Override
        public Object getItem(int position) {
            return orderDetailModel.getDuplicatePaymentModel().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled through a ViewHolder stored as the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_detail_list_view, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.status = (BasicItem) convertView.findViewById(R.id.order_status_bottom);
                viewHolder.amount = (BasicItem) convertView.findViewById(R.id.order_amount_bottom);
                viewHolder.number = (BasicItem) convertView.findViewById(R.id.order_number_bottom);
                viewHolder.Duplicate = (BasicItem) convertView.findViewById(R.id.order_duplicate);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.status.setDesc(orderDetailModel.getDuplicatePaymentModel().get(position).paymentStatusDesc);
            viewHolder.amount.setDesc("￥" + DSUtils.formatPrice(orderDetailModel.getDuplicatePaymentModel().get(position).price));
            viewHolder.number.setDesc(orderDetailModel.getDuplicatePaymentModel().get(position).tradeNo);

            // The listener is replaced on every bind, so a recycled row always uses its current
            // position. The tap records that payment's tradeNo before opening the refund flow.
            viewHolder.Duplicate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tradeNumber = orderDetailModel.getDuplicatePaymentModel().get(position).tradeNo;
                    go2RefundFlow(orderDetailModel);
                }
            });

            return convertView;
        }

        class ViewHolder {
            BasicItem status;
            BasicItem amount;
            BasicItem number;
            BasicItem Duplicate;
        }
    }

    /**
     * One adapter class serves both price tables; isPaid picks the paid or unpaid item list.
     */
    public class PayItemAdapter extends BaseAdapter {

        public PayItemAdapter(boolean isPaid) {
            this.isPaid = isPaid;
        }

        boolean isPaid;

        @Override
        public int getCount() {
            // Returns 0 before the detail exists, so the table stays empty instead of reading a
            // null model.
            if (orderDetailModel == null) return 0;
            return isPaid ? orderDetailModel.paidItems().items().size() : orderDetailModel.notPayItems().items().size();
        }

        @Override
        public ServiceItemModel getItem(int position) {
            return isPaid ? orderDetailModel.paidItems().items().get(position) : orderDetailModel.notPayItems().items().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ServiceItemModel serviceItemModel = getItem(position);
            // A fresh row is inflated each time, so convertView is never reused and added tag
            // views cannot pile up on a recycled row.
            BasicItem basicItem = (BasicItem) LayoutInflater.from(parent.getContext()).inflate(R.layout.order_detail_pay_item_view, parent, false);
            // Names over 17 characters are cut to 17 plus "...", e.g. a 20-character name shows
            // its first 17 characters followed by the dots.
            basicItem.setTitle(serviceItemModel.name.length() > 17 ? serviceItemModel.name.substring(0, 17) + "..." : serviceItemModel.name);
            // Quantity text appears only above 1; a single item shows no count.
            if (serviceItemModel.quantity > 1) {
                basicItem.setDesc("x" + serviceItemModel.quantity);
            }
            basicItem.setSubTitle("￥" + DSUtils.formatPrice(serviceItemModel.price));
            for (ServiceItemTagModel itemTagModel : serviceItemModel.tags()) {
                // Tags with no color fall back to a fixed red.
                String color = TextUtils.isEmpty(itemTagModel.tagColor) ? "#ff4c4a" : itemTagModel.tagColor;
                TextView textView = getServiceTagView(color);
                textView.setText(itemTagModel.tagName);
                basicItem.addAttrView(textView);
            }
            return basicItem;
        }
    }

    /**
     * Builds a small tag label whose border and text share one color, at 12sp with 2dp of padding
     * on each side.
     */
    private ColorBorderTextView getServiceTagView(String color) {
        ColorBorderTextView textView = new ColorBorderTextView(this);
        textView.setBorderColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(color);
        textView.setPadding(DisplayUtils.dip2px(this, 2), 0, DisplayUtils.dip2px(this, 2), 0);
        return textView;
    }

    /**
     * The map view needs every lifecycle call forwarded to it, each one after the matching super
     * call.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Sends one analytics event named by eventName, carrying a single key/value pair.
     */
    private void dot(String key, String value, String eventName) {
        HashMap<String, String> umMap = new HashMap<String, String>();
        umMap.put(key, value);
        GAStatistics.event(this, eventName, umMap);
    }
}
