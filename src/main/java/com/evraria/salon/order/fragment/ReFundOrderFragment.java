/*
 * Shows one order's booking time, price and service items, and lets the user request a refund for
 * it. The user picks one of three reason rows; the last row opens a free-text box capped at 100
 * characters. handleArgs loads the order from the fragment arguments. setupView fills the views
 * and asks the server whether a linked deal-group voucher can be refunded too, and pull-to-refresh
 * repeats that query. The action-bar submit checks the input, picks a confirmation title and, once
 * confirmed, posts the refund. On success it broadcasts a status event, returns RESULT_OK and
 * closes.
 */
package com.evraria.salon.order.fragment;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.model.OrderModel;
import com.evraria.salon.model.OrderRefundDealGroupModel;
import com.evraria.salon.model.ServiceItemModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.util.DSUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SimpleModel;
import com.evraria.salonlibrary.util.DialogUtils;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.widget.BasicItem;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;
import com.evraria.salonlibrary.widget.flowlayout.FlowLayout;
import com.evraria.salonlibrary.widget.flowlayout.TagAdapter;
import com.evraria.salonlibrary.widget.flowlayout.TagFlowLayout;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The reason rows use the same index in ids and basicItems, and type is that index plus one, so 3
 * always means the free-text row.
 */
public class ReFundOrderFragment extends BaseFragmentV2 implements View.OnClickListener {
    @InjectView(R.id.booking_time)
    private BasicItem bookingTime;

    @InjectView(R.id.refund_price)
    private BasicItem refundPrice;

    @InjectView(R.id.tag_flow_layout)
    private TagFlowLayout tagFlowLayout;

    @InjectView(R.id.no_time)
    private BasicItem noTime;

    @InjectView(R.id.feel_bad)
    private BasicItem feelBad;

    @InjectView(R.id.other)
    private BasicItem other;

    @InjectView(value = R.id.add_reason)
    private EditText addReason;

    @InjectView(R.id.reason_text)
    TextView reasonText;

    @InjectView(value = R.id.hint)
    private TextView hint;

    @InjectView(value = R.id.text)
    private TextView text1;

    @InjectView(value = R.id.check_btn)
    private CheckBox checkBtn;

    @InjectView(value = R.id.deal_group_refund_money)
    private TextView dealGroupRefundMoney;

    @InjectView(value = R.id.deal_group_name)
    private BasicItem dealGroupName;

    @InjectView(value = R.id.deal_group_refund_money_layout)
    private LinearLayout dealGroupRefundMoneyLayout;

    @InjectView(value = R.id.notice)
    private TextView notice;

    /**
     * Built in setupView and read by onClick; ids[i] is the view id of basicItems[i].
     */
    private int[] ids;

    private BasicItem[] basicItems;

    private OrderModel orderModel;
    private OrderRefundDealGroupModel orderRefundDealGroupModel;

    /**
     * These defaults describe the first row, which setupView marks as chosen, so submitting
     * without tapping a row sends type 1.
     */
    private String currentReason = "没空/不想做";
    private int type = 1;
    /**
     * The submit handler may overwrite this before each confirmation, and nothing sets it back.
     */
    private String dialogTitle = "确认进行订单退款？";

    /**
     * Holds the checkbox state across a reload; it starts true, so the first deal-group result
     * leaves the box checked.
     */
    private boolean checkStatus = true;

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.refund_order_fragment, container, false);
    }

    @Override
    public void handleArgs() {
        super.handleArgs();
        this.orderModel = getSerializableParam("intentorderentity", OrderModel.class);
        // A non-empty "id" argument replaces the serialized order's id, and that id is used by
        // both server calls.
        String orderId = getStringParam("id");
        if (!TextUtils.isEmpty(orderId)) {
            this.orderModel.id = orderId;
        }
    }

    @Override
    protected void onPullToRefresh() {
        // Saved before the reload so setDealGroupData puts back the user's choice instead of a
        // stale value.
        checkStatus = checkBtn.isChecked();
        getDealGroupData();
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        setHasActionBar(true);
        setTitle("申请售后");

        actionBar.addAction("提交", "commit", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the free-text reason needs input; types 1 and 2 send their row title.
                if (type == 3 && TextUtils.isEmpty(addReason.getText().toString())) {
                    ToastUtils.toast("请填写退款原因");
                    return;
                }
                if (type == 3) {
                    currentReason = addReason.getText().toString();
                }
                // The checkbox test runs second, so it wins: with a refundable deal group, an
                // unchecked box gives the "order only" title and a checked box gives the "order
                // and package" title.
                if (orderRefundDealGroupModel != null && orderRefundDealGroupModel.isRefund()) {
                    dialogTitle = "确认只退订单，不退套餐券？";
                }
                if (checkBtn.isChecked()) {
                    dialogTitle = "确认进行订单和套餐退款？";
                }
                // commit runs only after the user confirms the dialog.
                DialogUtils.showCenterAlert(getActivity(), dialogTitle, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commit();
                    }
                });
            }
        });
    }

    @Override
    public void setupView() {
        super.setupView();
        ids = new int[]{R.id.no_time, R.id.feel_bad, R.id.other};
        basicItems = new BasicItem[]{noTime, feelBad, other};
        // Marks the first row as chosen so the screen matches the default currentReason and type.
        noTime.getIndicator().setVisibility(View.VISIBLE);
        noTime.setIndicator(R.drawable.select_report);
        textWatcher();
        refundPrice.setDesc(DSUtils.formatRMBPrice(orderModel.price));
        bookingTime.setDesc(orderModel.orderDayHM);
        setTagFlowViewData(orderModel.getItems());
        text1.setText("温馨提示：\n" +
                "1.客服将在1-3个工作日处理您的退款申请;\n" +
                "2.如果您使用了优惠券，请留意有效期，取消订单后若优惠券已过期，则您将无法再次使用并享受优惠;");

        // First deal-group query; the deal-group views stay as the layout sets them until the
        // reply arrives.
        getDealGroupData();
    }

    void setTagFlowViewData(List<ServiceItemModel> itemTags) {
        tagFlowLayout.setAdapter(new TagAdapter<ServiceItemModel>(itemTags) {
            @Override
            public View getView(FlowLayout parent, int position, ServiceItemModel serviceItemModel) {
                TextView tv = new TextView(parent.getContext());
                // Right and bottom padding in pixels provide the gap between tags in the flow
                // layout.
                tv.setPadding(0, 0, 10, 10);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tv.setTextColor(getResources().getColor(R.color.text_color_weak));
                tv.setText(serviceItemModel.name);
                return tv;
            }
        });
    }

    void textWatcher() {
        addReason.addTextChangedListener(new TextWatcher() {

            // Set in onTextChanged, which runs before afterTextChanged for the same edit, so the
            // cap and the counter use the new length.
            private int currentLength;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentLength = s.length();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cuts the text back to 100 characters, so pasting 105 characters deletes the
                // range 100–105.
                if (currentLength > 100) {
                    s.delete(100, currentLength);
                }
                // Shows a counter such as "42/100"; above 90 characters the hint switches to its
                // selected state.
                hint.setText(currentLength + "/100");
                if (currentLength > 90) {
                    hint.setSelected(true);
                } else {
                    hint.setSelected(false);
                }
            }
        });
    }

    /**
     * Sends a GET with the order id. The reply is parsed and the refresh indicator is stopped
     * whatever the status, but the views are updated only on HTTP 200.
     */
    private void getDealGroupData() {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderModel.id);
        SalonLoading.getInstance().get(getActivity(), "/api/orderrefund/checkDealGroup", params, true, true, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception requestError, int httpStatusCode, String response, boolean isCache) {
                orderRefundDealGroupModel = ModelParser.parseModel(response, OrderRefundDealGroupModel.class);
                refreshComplete();
                if (httpStatusCode == 200) {
                    setDealGroupData(orderRefundDealGroupModel);
                }
            }
        });
    }

    /**
     * Changes the views only when isRefund is true: it restores the saved checkbox state, shows
     * the deal-group rows and the notice, and fills in the title and formatted refund amount.
     */
    public void setDealGroupData(OrderRefundDealGroupModel orderRefundDealGroupModel) {
        if (orderRefundDealGroupModel.isRefund()) {
            this.checkBtn.setChecked(checkStatus);
            this.dealGroupName.setVisibility(View.VISIBLE);
            this.dealGroupRefundMoneyLayout.setVisibility(View.VISIBLE);
            this.notice.setVisibility(View.VISIBLE);
            this.dealGroupName.setDesc(orderRefundDealGroupModel.title);
            this.dealGroupRefundMoney.setText(DSUtils.formatRMBPrice(orderRefundDealGroupModel.refundAmount));
        }
    }

    /**
     * The body carries the order id, the chosen reason text, type as a string such as "2", and
     * whether the deal group is refunded too, taken from the checkbox.
     */
    private void commit() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("orderId", orderModel.id);
        jsonObject.addProperty("reason", currentReason);
        jsonObject.addProperty("type", type + "");
        jsonObject.addProperty("dealGroupRefund", checkBtn.isChecked());
        SalonLoading.getInstance().post(getActivity(), "/api/orderrefund/apply", jsonObject, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception requestError, int httpStatusCode, String response, boolean isCache) {
                SimpleModel model = ModelParser.parseModel(response, SimpleModel.class);
                // On 200 the refund status event is posted so order lists can reload, then
                // RESULT_OK is set and the screen closes. The server message is shown as a toast
                // in every case.
                if (httpStatusCode == 200) {
                    BroadcastMessage message = BroadcastMessage.obtain();
                    message.what = "order_status_changed_refund";
                    EventBus.getDefault().post(message);//状态已更改，发送广播
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                ToastUtils.toast(model.getMsg());
            }
        });
    }

    /**
     * Shows the indicator only on the tapped row and copies that row's title and position into
     * currentReason and type. Tapping feel_bad gives i = 1, so type becomes 2.
     */
    @OnClick({R.id.no_time, R.id.feel_bad, R.id.other})
    @Override
    public void onClick(View v) {
        for (int i = 0; i < ids.length; i++) {
            if (v.getId() == ids[i]) {
                basicItems[i].getIndicator().setVisibility(View.VISIBLE);
                basicItems[i].setIndicator(R.drawable.select_report);
                currentReason = basicItems[i].getTitleView().getText().toString();
                type = i + 1;
            } else {
                basicItems[i].getIndicator().setVisibility(View.GONE);
            }
        }
        // The label, input and counter appear only for the "other" row. Submit then replaces that
        // row's title with the typed text.
        if (v.getId() == R.id.other) {
            reasonText.setVisibility(View.VISIBLE);
            addReason.setVisibility(View.VISIBLE);
            hint.setVisibility(View.VISIBLE);
        } else {
            reasonText.setVisibility(View.GONE);
            addReason.setVisibility(View.GONE);
            hint.setVisibility(View.GONE);
        }
    }

    /**
     * Turns on pull-to-refresh, which reaches onPullToRefresh.
     */
    @Override
    protected boolean canRefresh() {
        return true;
    }

}
