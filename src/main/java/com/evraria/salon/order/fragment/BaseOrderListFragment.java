/*
 * Base for the order-list tabs. Each subclass supplies only the query flag sent to the server.
 * setupView installs an OrderAdapter; the adapter requests pages through loadNextData, and
 * loadOrderList posts to the order-list API and appends the parsed page. The flag in that response
 * is then passed on to the red-point listener. Each row's buttons dispatch to the go2 methods,
 * which either call an API first or open a screen directly. A successful cancel reloads the list,
 * and a successful confirm broadcasts the confirm message that listening tabs use to refresh.
 */
package com.evraria.salon.order.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.PayMessage;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.SelectTimeActivity;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseListFragment;
import com.evraria.salon.booking.activity.BookingActivity;
import com.evraria.salon.booking.activity.SelectProjectActivity;
import com.evraria.salon.model.OrderModel;
import com.evraria.salon.model.PrepayOrderModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.order.activity.OrderConfirmActivity;
import com.evraria.salon.order.activity.OrderDetailActivity;
import com.evraria.salon.order.activity.PrepayOrderActivity;
import com.evraria.salon.order.activity.RefundDetailActivity;
import com.evraria.salon.order.view.OrderListItemView;
import com.evraria.salon.quickcut.QCOrderDetailFragment;
import com.evraria.salon.quickcut.QCOrderEvaluateFragment;
import com.evraria.salon.quickcut.QCShopCalendarFragment;
import com.evraria.salon.quickcut.QCShopDetailFragment;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.adapter.BasicDSAdapter;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SimpleMessageModel;
import com.evraria.salonlibrary.util.DialogUtils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.util.ViewUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseOrderListFragment extends BaseListFragment {

    /**
     * Broadcast "what" values for order status changes. AllOrderListFragment refreshes on any of
     * them; this class itself sends only the confirm one.
     */
    public static final String BROADCAST_MSG_WHAT_ALL = "order_status_changed_all";
    public static final String BROADCAST_MSG_WHAT_CONFIRM = "order_status_changed_confirm";
    public static final String BROADCAST_MSG_WHAT_EVALUATE = "order_status_changed_evaluate";
    public static final String BROADCAST_MSG_WHAT_REFUND = "order_status_changed_refund";

    /**
     * Receives, after each page load, whether the to-use and to-evaluate tabs should show their
     * red points.
     */
    public interface OrderRedPointListener{
        void redPointVisibility(boolean isShowComRed,boolean isShowEvaRed);
    }

    /**
     * Created in setupView. onPullToRefresh skips while it is still null, but the loadOrderList
     * callback uses it directly.
     */
    protected OrderAdapter mOrderAdapter;
    /**
     * Optional; changeTabView checks for null before calling it.
     */
    OrderRedPointListener orderRedPointListener;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasActionBar(true);
        disableActionBar();
    }

    @Override
    protected boolean canRefresh() {
        return true;
    }

    @Override
    public void setupView() {
        // 10 dp converted to pixels. With the divider drawable removed, this height becomes a
        // blank gap between order cards.
        int top_botom_line_height = DisplayUtils.dip2px(getContext(),10);
        mListView.setDivider(null);
        mListView.setDividerHeight(top_botom_line_height);
        mOrderAdapter = createOrderAdapter();
        mListView.setAdapter(mOrderAdapter);
    }

    /**
     * Factory hook so a subclass can install its own OrderAdapter subclass.
     */
    public OrderAdapter createOrderAdapter() {
        return new OrderAdapter();
    }

    @Override
    protected void onPullToRefresh() {
        if (mOrderAdapter != null) {
            mOrderAdapter.pullToRefresh();
        }
    }

    /**
     * Sent as queryFlag in every list request. emptyMessage maps 1, 2 and 3 to specific tabs, and
     * any other value (such as 0 for all orders) gets the general message.
     */
    public abstract int getQueryFlag();

    /**
     * nextIndex and prevEndIndex are the paging cursor passed in by the adapter's loadNextData.
     */
    public final void loadOrderList(int nextIndex, String prevEndIndex) {
        JsonObject json = new JsonObject();
        json.addProperty("nextIndex", nextIndex);
        json.addProperty("queryFlag", getQueryFlag());
        json.addProperty("prevEndIndex", prevEndIndex);
        SalonLoading.getInstance().post(getActivity(), "/api/customer/orderList", json, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception error, int status, String result, boolean isCache) {
                // Stops the refresh indicator first, whatever the outcome.
                refreshComplete();
                BaseListModel<OrderModel> model = ModelParser.parseListModel(result, OrderModel.class);
                // Status 200 appends the parsed page. Any other status calls appendList with null
                // and true. The red points are updated from the parsed model in both cases.
                if (status == 200) {
                    mOrderAdapter.appendList(model);
                } else {
                    mOrderAdapter.appendList(null, true);
                }
                changeTabView(model);
            }
        });
    }
    /**
     * The delete request is sent only after the user accepts the dialog. Status 200 reloads the
     * list from the start, and the server's message is toasted whatever the status.
     */
    public void go2Cancel(final OrderModel orderModel)
    {
        DialogUtils.showCenterAlert(getActivity(), "真的要取消订单吗?", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SalonLoading.getInstance().delete_order_cp(getActivity(), true, orderModel.id, new SalonRequestCallback() {
                    @Override
                    public void requestSuccess(Exception error, int status, String result, boolean isCache) {
                        SimpleMessageModel simpleMessageModel = ModelParser.parseModel(result, SimpleMessageModel.class);
                        if (status == 200) {
                            onPullToRefresh();
                        }
                        ToastUtils.toast(simpleMessageModel.getMsg());
                    }
                });
            }
        });
    }

    /**
     * First asks the server whether the order can be paid. On 200 there are four outcomes. If
     * continuePay is true, the prepay screen opens with a PrepayOrderModel built from the order's
     * PayMessage. Otherwise a type 2 order only shows the server message, a bizType 6 order opens
     * the quick-cut shop calendar, and any other order opens time selection. Non-200 responses
     * just toast the message.
     */
    public void go2Pay(final OrderModel orderModel)
    {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderModel.id);
        SalonLoading.getInstance().get(getActivity(), "/api/customer/abletopay", params, true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception error, int status, String result, boolean isCache) {
                SimpleMessageModel simpleMessageModel = ModelParser.parseModel(result, SimpleMessageModel.class);
                if (status == 200) {
                    PayMessage message = orderModel.toPayMessage();
                    Intent it;
                    if (simpleMessageModel.getDataValue("continuePay", false)) {
                        it = new Intent(getActivity(), PrepayOrderActivity.class);
                        PrepayOrderModel m = PrepayOrderModel.from(message);
                        it.putExtra("prepay_order_model", m);
                        startActivity(it);
                    } else {
                        if(orderModel.type == 2)
                        {
                            ToastUtils.toast(simpleMessageModel.getMsg());
                        }
                        else if(orderModel.bizType == 6) {

                            Bundle bundle = new Bundle();
                            // The calendar gets the shop id and only the first service item of the
                            // order.
                            bundle.putString("shopid",orderModel.getHairdresser().getShop().id);
                            bundle.putSerializable("serviceitemmodel", (Serializable) orderModel.getItems().get(0));
                            startFragment(QCShopCalendarFragment.class,bundle);
                        } else{
                            it = new Intent(getActivity(), SelectTimeActivity.class);
                            it.putExtra("paymessage", message);
                            startActivity(it);
                        }
                    }
                } else {
                    ToastUtils.toast(simpleMessageModel.getMsg());
                }
            }
        });
    }
    public void go2Confirm(final OrderModel orderModel)
    {
        // After the user accepts, the order id is posted as originalOrderId. On 200 the confirm
        // broadcast goes out so tabs listening for it reload, and the confirm screen opens with
        // the order. Other statuses show nothing.
        DialogUtils.showCenterAlert(getContext(), "点击确认后发型师将收到您的付款", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("originalOrderId",orderModel.id);
                SalonLoading.getInstance().post(getActivity(), "/api/customer/order/confirm", jsonObject, true, false, new SalonRequestCallback() {
                    @Override
                    public void requestSuccess(Exception error, int status, String result, boolean isCache) {
                        if(200 == status) {
                            sendBroadcastMessage(BROADCAST_MSG_WHAT_CONFIRM);
                            Intent it2 = new Intent(getActivity(), OrderConfirmActivity.class);
                            it2.putExtra("entity", orderModel);
                            startActivity(it2);
                        }
                    }
                });
            }
        });

    }

    /**
     * Marks the model with evaluationStatus 0 before handing it over. Quick-cut orders (bizType 6)
     * go to their own evaluate fragment, and all others to the generic one.
     */
    public void go2Evaluate(OrderModel orderModel){
        //评价
        orderModel.evaluationStatus = 0;
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderentity", orderModel);
        if(orderModel.bizType == 6) {
            startFragment(QCOrderEvaluateFragment.class, bundle);
        } else {
            startFragment(OrderEvaluateFragment.class, bundle);
        }
    }

    /**
     * Passes only the order id; the refund detail screen works from that id.
     */
    public void go2RefundFlow(OrderModel orderModel){
        //退款流程
        Intent in = new Intent(getContext(), RefundDetailActivity.class);
        in.putExtra("orderid", orderModel.id);
        getContext().startActivity(in);
    }
    /**
     * Same hand-off as go2Evaluate, but sets evaluationStatus 1 and always uses the generic
     * evaluate fragment.
     */
    public void go2UpdateEvaluate(OrderModel orderModel){
        //更新评价
        orderModel.evaluationStatus = 1;
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderentity", orderModel);
        startFragment(OrderEvaluateFragment.class, bundle);
    }
    public void go2EvaluateDetail(OrderModel orderModel){
        //评价详情
        Bundle bundle = new Bundle();
        bundle.putSerializable("ordermodel", orderModel);
        startFragment(OrderEvaluationDetailFragment.class, bundle);
    }
    /**
     * The response is parsed as an OrderModel only to read supportRefund, serviceTips and the
     * message. When refund is allowed, the refund fragment receives the caller's original model,
     * not the parsed one. When it is not, the one-button dialog shows serviceTips and its listener
     * does nothing.
     */
    public void go2ApplyRefund(final OrderModel orderModel){
        //查询是否可以申请退款
        Map<String,String> params = new HashMap<String, String>();
        params.put("orderId",orderModel.id);
        SalonLoading.getInstance().get(getActivity(), "/api/customer/abletorefund", params, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception error, int status, String result, boolean isCache) {
                OrderModel order = ModelParser.parseModel(result, OrderModel.class);
                if(status == 200)
                {
                    if(order.supportRefund)
                    {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("intentorderentity", orderModel);
                        startFragment(ReFundOrderFragment.class, bundle);
                    }
                    else
                    {
                        DialogUtils.showOneButtonCenterAlert(getContext(), order.serviceTips, "我知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }
                }
                else
                {
                    ToastUtils.toast(order.getMsg());
                }
            }
        });
    }

    /**
     * A quick-cut hairdresser leads to the shop detail fragment and stops there. Otherwise a
     * PayMessage carrying the hairdresser and FromEvent "RF5" opens project selection.
     */
    public void bookingAgain(OrderModel model) {
        //再次预约
        boolean isQuickCut = model.getHairdresser().isQuickCut();
        if(isQuickCut) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("shopmodel", model.getHairdresser().getShop());
            startFragment(QCShopDetailFragment.class, bundle);
            return;
        }
        PayMessage paymessage = new PayMessage();
        paymessage.setHairdresserModel(model.getHairdresser());
        paymessage.FromEvent = "RF5";
        Intent it = new Intent(getActivity(), SelectProjectActivity.class);
        it.putExtra("paymessage", paymessage);
        startActivity(it);
    }

    /**
     * Runs after every page load, including failed ones, and forwards both booleans to the
     * listener if one is set.
     */
    private void changeTabView(BaseListModel<OrderModel> model)
    {
        // Bit 0 (value 1) shows the red point of the to-use tab (待消费), and bit 1 (value 2) that of
        // the to-evaluate tab (待评价). For example flag 3 shows both and flag 2 only to-evaluate.
        boolean isShowComRed = ((model.getFlag()) & 1) == 1;
        boolean isShowEvaRed = ((model.getFlag()) & 2) == 2;
        if(((model.getFlag()) & 3) == 3)
        {
            isShowComRed = true;
            isShowEvaRed = true;
        }
        if(orderRedPointListener != null)
        {
            orderRedPointListener.redPointVisibility(isShowComRed, isShowEvaRed);
        }
    }
    public void setOrderRedPointListener(OrderRedPointListener listener){
        orderRedPointListener = listener;
    }
    /**
     * List adapter for the order cards. It builds rows from OrderModel, answers the base adapter's
     * paging requests with loadOrderList, and supplies the tab-specific empty view.
     */
    protected class OrderAdapter extends BasicDSAdapter<OrderModel> {

        @Override
        public int getViewTypeCount() {
            // Adds five row types, one for each capped count of additional orders (0 to 4).
            return super.getViewTypeCount() + 5; // order of 0~4
        }

        /**
         * The type is the number of additional orders, capped at 4, plus 4. For example, 2
         * additional orders give type 6 and 7 give type 8. A recycled card is therefore reused
         * only for an order with the same capped count. Items that are not OrderModel fall back to
         * the base adapter's type.
         */
        @Override
        public int getItemViewType(int position) {
            Object obj = getItem(position);
            if (obj instanceof OrderModel) {
                OrderModel model = (OrderModel) obj;
                int orderCount = model.getAdditionalOrders().size();
                if (orderCount > 4) {
                    orderCount = 4;
                }
                return orderCount + 4; // order start from 4
            } else {
                return super.getItemViewType(position);
            }
        }

        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {
            // Casting convertView to OrderListItemView relies on the types above, so only order
            // cards are offered here for reuse.
            OrderListItemView orderView = (OrderListItemView) ((convertView != null) ? convertView :
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.order_list_item_view, parent, false));
            orderView.setData((OrderModel) getItem(position));
            // A new button listener is set on every bind, so a recycled card acts on its current
            // order. Each case logs an analytics event through dot and then runs the matching
            // action.
            orderView.setOnButtonClickListener(new OrderListItemView.OnButtonClickListener() {
                @Override
                public void onClick(View v, final OrderModel orderModel, OrderModel.OrderEventAction event) {
                    switch (event) {
                        case CANCEL_ORDER: {
                            go2Cancel(orderModel);
                            dot("我的订单","取消订单","MyOrderBtnOperationClick");
                            break;
                        }
                        case WAITING_PAY: {
                            dot("我的订单","去支付","MyOrderBtnOperationClick");
                            go2Pay(orderModel);
                            break;
                        }
                        case WAITING_CONFIRM: {
                            dot("我的订单","确认订单","MyOrderBtnOperationClick");
                            go2Confirm(orderModel);
                            break;
                        }
                        case WAITING_EVALUATE: {
                            dot("我的订单","去评价","MyOrderBtnOperationClick");
                            go2Evaluate(orderModel);
                            break;
                        }
                        case REFUND_FLOW: {
                            dot("我的订单","退款流程","MyOrderBtnOperationClick");
                            go2RefundFlow(orderModel);
                            break;
                        }
                        case EVALUATE_DETAIL: {
                            dot("我的订单","修改评价","MyOrderBtnOperationClick");
                            go2EvaluateDetail(orderModel);
                            break;
                        }
                        case APPLY_REFUND: {
                            dot("我的订单","申请退款","MyOrderBtnOperationClick");
                            go2ApplyRefund(orderModel);
                            break;
                        }
                        case BOOKING_AGAIN: {
                            dot("我的订单","再次预约","MyOrderBtnOperationClick");
                            bookingAgain(orderModel);
                            break;
                        }
                    }

                }
            });
            orderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is read again at click time from the position captured when the
                    // card was bound.
                    OrderModel orderModel = (OrderModel) getItem(position);
                    goOrderDetail(orderModel);
                    //订单详情
                    dot("我的订单","订单card","MyOrderOrderCardClick");
                }
            });
            return orderView;
        }

        /**
         * Paging hook from the base adapter; the cursor values go straight into loadOrderList.
         */
        @Override
        public void loadNextData(int nextIndex, String prevEndID) {
            loadOrderList(nextIndex, prevEndID);
        }

        @Override
        public ArrayList<OrderModel> getList() {
            // Returns the adapter's own list itself, not a copy.
            return this.list;
        }

        @Override
        protected String emptyMessage() {
            if (getQueryFlag() == 1) {
                return "您目前没有待消费订单哦～";
            } else if (getQueryFlag() == 2) {
                return "您目前没有待评价订单哦～";
            } else if (getQueryFlag() == 3){
                return "您目前没有退款订单哦～";
            }else {
                return "您目前没有订单哦～";
            }
        }

        /**
         * Inflates a new view each time and ignores convertView. The booking button is visible
         * only on the flag 1 tab and opens BookingActivity.
         */
        @Override
        protected View getEmptyView(String emptyMessage, ViewGroup parent, View convertView) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.go_make_order, parent, false);
            ViewUtils.setTextView(view, R.id.empty_msg, emptyMessage);
            ViewUtils.setVisibility(view, R.id.go_order, getQueryFlag() == 1 ? View.VISIBLE : View.GONE);
            ViewUtils.setOnClickListener(view, R.id.go_order, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    go2Booking();
                }
            });
            return view;
        }

    }
    public void go2Booking() {
        Intent it = new Intent(getActivity(), BookingActivity.class);
        startActivity(it);
    }

    /**
     * Quick-cut orders (bizType 6) open the quick-cut detail fragment, and others open
     * OrderDetailActivity. Both receive the whole model under "ordermodel".
     */
    public void goOrderDetail(OrderModel orderModel){
        if(orderModel.bizType == 6) //速剪订单详情
        {
            Bundle bundle = new Bundle();
            bundle.putSerializable("ordermodel",orderModel );
            startFragment(QCOrderDetailFragment.class,bundle);
        } else {
            Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
            intent.putExtra("ordermodel", orderModel);
            startActivity(intent);
        }
    }
    /**
     * Sends an analytics event named eventName with a one-entry map of key to value.
     */
    private void dot(String key,String value,String eventName)
    {
        Map<String, String> map = new HashMap<>();
        map.put(key,value);
        GAStatistics.event(getActivity(),eventName,map);
    }
}
