/*
 * Lets the user pick a reservation day and time slot at a shop, then either creates a pre-order or
 * moves an existing order to the new time. setupView wires the listeners and calls getCalendar.
 * The calendar response goes to setupNavi, which adds one tab per day and clicks the first tab;
 * each tab click hands that day's model to CalendarItemsAdapter, which draws its slots in a
 * three-column grid. Tapping a slot calls updateOrderTime, which records the day in
 * selectCalendarModel and the slot in selectedTimeUnit. The adapter reads those two fields to draw
 * the selection, and submitOrder reads them to build its request.
 */
package com.evraria.salon.quickcut;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.PayMessage;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.model.PrepayOrderModel;
import com.evraria.salon.model.QCPreOrderModel;
import com.evraria.salon.model.QCShopCalendarModel;
import com.evraria.salon.model.ServiceItemModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.order.activity.PrepayOrderActivity;
import com.evraria.salonlibrary.adapter.CustomGridViewAdapter;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SimpleMessageModel;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.Log;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.util.ViewUtils;
import com.evraria.salonlibrary.widget.CustomGridView;
import com.evraria.salonlibrary.widget.SlidingNavigationLayout;
import com.evraria.salonlibrary.widget.recyclerview.BaseViewHolder;

import java.util.List;

public class QCShopCalendarFragment extends BaseFragmentV2 implements View.OnClickListener {
    @InjectView(R.id.navi)
    SlidingNavigationLayout slidingNavigationLayout;
    /**
     * Shop id from the "shopid" argument, used in the calendar query and in the pre-order body.
     */
    String shopId;
    /**
     * Its id decides which request submitOrder sends, and the model itself is attached to the
     * payment message.
     */
    ServiceItemModel itemModel;
    /**
     * Used only when itemModel has no id, to move an existing order to the chosen time.
     */
    String orderId;
    CalendarItemsAdapter calendarItemsAdapter;
    @InjectView(R.id.calendarGridView)
    CustomGridView calendarGridView;
    @InjectView(R.id.order_time)
    TextView orderTimeTextView;
    @InjectView(R.id.text1)
    TextView orderTimeTipTextView;
    /**
     * Grid cell currently drawn as selected; it is cleared on the next tap so at most one cell
     * shows as selected.
     */
    View lastSelectTimeView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasActionBar(true);
        setTitle("选择预约时间");
    }

    @Override
    public void handleArgs() {
        super.handleArgs();
        shopId = getStringParam("shopid");
        itemModel = getSerializableParam("serviceitemmodel", ServiceItemModel.class);
        orderId = getStringParam("orderid");
    }

    @Override
    public void setupView() {
        super.setupView();
        // No time is shown until updateOrderTime runs for the first tap.
        orderTimeTextView.setVisibility(View.GONE);
        orderTimeTipTextView.setText("未选择预约时间");
        slidingNavigationLayout.setOnNaviItemClickListener(new SlidingNavigationLayout.OnNaviItemClickListener() {
            @Override
            public void onItemClick(final View convertView, int position) {
                // The tag is the day model passed to addNaviItemView in setupNavi; swapping the
                // adapter's model redraws the grid for that day.
                final QCShopCalendarModel model = (QCShopCalendarModel) convertView.getTag();
                calendarItemsAdapter.update(model);
            }
        });
        calendarGridView.setOnItemClickListener(new CustomGridView.OnItemClickListener() {
            @Override
            public void onItemClick(CustomGridView parent, View view, int position, long id) {
                if(lastSelectTimeView != null) lastSelectTimeView.setSelected(false);
                view.setSelected(true);
                lastSelectTimeView = view;
                // Passes the adapter's current day so the index refers to the same times() array
                // the grid is showing.
                updateOrderTime(calendarItemsAdapter.calendarModel, position);
            }
        });
        // The adapter is created before getCalendar so that the first-tab click from setupNavi
        // finds a non-null calendarItemsAdapter.
        calendarGridView.setAdapter(calendarItemsAdapter = new CalendarItemsAdapter());
        getCalendar();
    }

    void setupNavi(List<QCShopCalendarModel> items) {
        for (QCShopCalendarModel i : items) {
            BaseViewHolder holder = BaseViewHolder.createViewHolder(getContext(), slidingNavigationLayout, R.layout.qc_shop_calendar_navi_indicator);
            // A day whose isFull() is true gets "(满)" appended to its weekday label.
            if(i.isFull()) holder.setText(R.id.text1, i.weekDate + "(满)");
            else holder.setText(R.id.text1, i.weekDate);
            holder.setText(R.id.text2, i.viewDate);
            slidingNavigationLayout.addNaviItemView(holder.getConvertView(), i);
        }
        // Selecting index 0 fires the tab listener, which loads the first day's slots into the
        // grid.
        slidingNavigationLayout.performItemClickByIndex(0);
    }

    class CalendarItemsAdapter extends CustomGridViewAdapter {
        /**
         * Null until the first tab click; getItemCount returns 0 then, so the grid starts empty.
         */
        public QCShopCalendarModel calendarModel;

        public void update(QCShopCalendarModel calendarModel) {
            this.calendarModel = calendarModel;
            notifyDataSetChanged();
        }

        @Override
        public QCShopCalendarModel.Item getItem(int index) {
            return calendarModel.times()[index];
        }

        @Override
        public int getItemCount() {
            return calendarModel == null?0:Collection2Utils.length(calendarModel.times());
        }

        @Override
        public void bindView(int position, View convertView) {
            final QCShopCalendarModel.Item item = getItem(position);
            ViewUtils.setTextView(convertView, R.id.text1, item.unit);
            // Status 1 is an open slot: enabled, with the second label hidden. Any other status
            // shows "已预约" and disables the cell.
            if(item.status == 1) {
                ViewUtils.setVisibility(convertView, R.id.text2, View.GONE);
                convertView.setEnabled(true);
            } else {
                ViewUtils.setTextView(convertView, R.id.text2, "已预约");
                ViewUtils.setVisibility(convertView, R.id.text2, View.VISIBLE);
                convertView.setEnabled(false);
            }
            // Clickable is set on every cell, including disabled ones.
            convertView.setClickable(true);
            boolean selected = isSelected(getItem(position));
            // After a redraw, this repoints lastSelectTimeView at the view that now shows the
            // selected slot, so the next tap deselects the right view.
            if(selected)lastSelectTimeView = convertView;
            convertView.setSelected(selected);
        }

        boolean isSelected(QCShopCalendarModel.Item item) {
            // Compares references. After picking slot 10:00 on day A, switching to day B gives
            // selectCalendarModel == A, not B, so nothing is highlighted on B, even for a slot
            // with the same unit.
            return selectCalendarModel == calendarModel && item == selectedTimeUnit;
        }

        @Override
        public int verticalSpace() {
            // 15dp between rows and 10dp between columns, converted to pixels.
            return DisplayUtils.dip2px(getContext(), 15f);
        }

        @Override
        public int horizontalSpace() {
            return DisplayUtils.dip2px(getContext(), 10f);
        }

        @Override
        public int getColumnCount() {
            // Three slots per row, so eight slots fill three rows, with the last row holding two.
            return 3;
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.qc_shop_calendar_item_view;
        }
    }

    /**
     * Null until the first slot tap; submitOrder refuses to submit while it is null.
     */
    QCShopCalendarModel.Item selectedTimeUnit;
    QCShopCalendarModel selectCalendarModel;
    void updateOrderTime(QCShopCalendarModel model, int index) {
        // The day and the slot are set together, so submitOrder can rely on selectCalendarModel
        // whenever selectedTimeUnit is set.
        selectCalendarModel = model;
        final QCShopCalendarModel.Item item = model.times()[index];
        selectedTimeUnit = item;
        String timeunit = item.unit;
        String date = model.date;
        orderTimeTipTextView.setText("预约时间");
        orderTimeTextView.setVisibility(View.VISIBLE);
        // Shows the day's date and the slot unit joined by a single space.
        orderTimeTextView.setText(date + " " + timeunit);
    }

    void getCalendar() {
        SalonLoading.getInstance().get(getNGCActivity(), "/api/quickcut/reserve/calendarx?shopId=" + shopId, null, true, true, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int stateCode, String resultJson, boolean isCache) {
                // The body is parsed before the status check so that the failure branch can show
                // the server message from the same model.
                BaseListModel<QCShopCalendarModel> listModel = ModelParser.parseListModel(resultJson, QCShopCalendarModel.class);
                if (stateCode == 200) {
                    setupNavi(listModel.getList());
                } else {
                    ToastUtils.toast(listModel.getMsg());
                }
            }
        });
    }

    void submitOrder() {
        if(selectedTimeUnit == null) {
            ToastUtils.toast("请选择预约时间");
            return;
        }
        // A non-empty item id books a new pre-order. Otherwise a non-empty orderId reschedules
        // that order. With neither, an alert is shown.
        if(!TextUtils.isEmpty(itemModel.id)) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("shopId", shopId);
            jsonObject.addProperty("date", selectCalendarModel.date);
            jsonObject.addProperty("time", selectedTimeUnit.unit);
            jsonObject.addProperty("mode", selectCalendarModel.mode);
            // The single item id is sent wrapped as the itemIds array.
            jsonObject.add("itemIds", SalonLoading.getJsonArray(itemModel.id));
            SalonLoading.getInstance().post(getNGCActivity(), "/api/quickcut/order/preorder", jsonObject, true, false, new SalonRequestCallback() {
                @Override
                public void requestSuccess(Exception e, int stateCode, String resultJson, boolean isCache) {
                    QCPreOrderModel model = ModelParser.parseModel(resultJson, QCPreOrderModel.class);
                    if (stateCode == 200) {
                        // On success, the new order id, the hairdresser and the display time are
                        // packed with the service item into a PayMessage, which opens
                        // PrepayOrderActivity with order type "6".
                        PayMessage msg = new PayMessage();
                        msg.orderid = model.orderid;
                        msg.setHairdresserModel(model.hairdresser());
                        msg.showOrderDay = selectCalendarModel.date + " " + selectedTimeUnit.unit;
                        msg.getServiceItemModels().add(itemModel);
                        Intent intent = new Intent(getContext(), PrepayOrderActivity.class);
                        intent.putExtra("prepay_order_model", PrepayOrderModel.from(msg));
                        intent.putExtra("ordertype", "6");
                        startActivity(intent);
                    } else {
                        ToastUtils.toast(model.getMsg());
                    }
                }
            });
        } else if(!TextUtils.isEmpty(orderId)){
            // Rescheduling sends only the order id, the new day and the new slot unit.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("id", orderId);
            jsonObject.addProperty("orderDay", selectCalendarModel.date);
            jsonObject.addProperty("orderTime", selectedTimeUnit.unit);
            SalonLoading.getInstance().post(getNGCActivity(), "/api/customer/order/updateordertime", jsonObject, true, false, new SalonRequestCallback() {
                @Override
                public void requestSuccess(Exception e, int stateCode, String resultJson, boolean isCache) {
                    SimpleMessageModel model = ModelParser.parseModel(resultJson, SimpleMessageModel.class);
                    if (stateCode == 200) {
                        // Returns RESULT_OK to the caller before closing, so the caller can
                        // refresh.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                    // The server message is shown on success and on failure alike.
                    ToastUtils.toast(model.getMsg());
                }
            });
        } else {
            Log.alert(getContext(), "参数错误");
        }
    }

    @Override
    @OnClick({R.id.submit})
    public void onClick(View v) {
        // Only the submit button is handled; clicks on other views do nothing.
        switch (v.getId()) {
            case R.id.submit:
                submitOrder();
                break;
        }
    }

    @Override
    public int onGetViewLayoutId() {
        return R.layout.qc_shop_calendar_fragment;
    }
}
