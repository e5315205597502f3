/*
 * Shows the customer's orders in a paged list with pull-to-refresh and load-more, and turns each
 * row action from OrderAdapter into a dialog, a server call or another screen. getData fetches one
 * page of pagesize orders for the current page number and appends it to either the cached list or
 * the live list. The refresh, load-more, resume and post-action paths all go through clearData and
 * getData to reload from page one. Pay-related clicks copy an order into the single shared
 * payMessage. That message is then serialized to the time-selection screen (request code 3) or,
 * through doPaySubOrder, turned into a prepay model for the prepay screen (request code 6).
 */
package com.fenrenix.salon.app.customer.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseFragment;
import com.fenrenix.salon.app.customer.entity.DialogInfoEntity;
import com.fenrenix.salon.app.customer.entity.OrderEntity;
import com.fenrenix.salon.app.customer.entity.bespeak.NBespeakProjectEntity;
import com.fenrenix.salon.app.customer.entity.bespeak.ResultMsg;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.NBespeakActivity;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.PayMessage;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.SelectTimeActivity;
import com.fenrenix.salon.app.customer.ui.activity.home.NHairdresserDetailsActivity;
import com.fenrenix.salon.app.customer.ui.activity.home.WorksDetailsActivity;
import com.fenrenix.salon.app.customer.ui.adapter.OrderAdapter;
import com.fenrenix.salon.app.customer.util.DialogUtil;
import com.fenrenix.salon.app.lib.net.loadbuilder.LibraryLoadingCallback;
import com.fenrenix.salon.app.lib.ui.util.widget.XListView;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;
import com.evraria.salon.model.PrepayOrderModel;
import com.evraria.salon.order.activity.OrderConfirmActivity;
import com.evraria.salon.order.activity.PrepayOrderActivity;
import com.evraria.salon.order.activity.RefundDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Created through getInStance. The view fields are set in initWidget and are then used by the
 * listeners and request callbacks.
 */
public class OrderObligationFragment extends BaseFragment {

    public static boolean isShowPay = false;
    /**
     * Built in initWidget with the row-action listener below. getData hands it the whole
     * accumulated list for every page that arrives.
     */
    private OrderAdapter adapter;
    private View fra_order_obligation_loading;
    private XListView fra_order_obligation_list;
    public static final int SDK_PAY_FLAG = 1;
    public static final int SDK_CHECK_FLAG = 2;
    /**
     * 1-based page number sent to the server. Load-more raises it, clearData and every reload set
     * it back to 1, and it is lowered again when a page request ends in an exception.
     */
    private int page = 1;
    /**
     * Number of orders asked for per page; a reply shorter than this marks the last page.
     */
    private int pagesize = 20;
    /**
     * Set once a page came back short or empty. While it is set, load-more only hides the footer
     * and requests nothing.
     */
    private boolean isEnd = false;
    /**
     * Orders from network replies, across all pages loaded since the last clearData.
     */
    private List<OrderEntity> orderEntityList = new ArrayList<OrderEntity>();
    /**
     * Orders from cached replies, collected separately. When the network reply arrives, the
     * adapter is switched to orderEntityList, which holds no cached rows.
     */
    private List<OrderEntity> orderEntityCache = new ArrayList<OrderEntity>();

    /**
     * One instance reused for every pay click. Each click overwrites its fields and clears its
     * coupon, item and project lists before refilling them from the clicked order.
     */
    private PayMessage payMessage = new PayMessage();

    /**
     * Returns a new instance with no arguments, so all state starts from the field defaults.
     */
    public static OrderObligationFragment getInStance() {
        OrderObligationFragment fragment = new OrderObligationFragment();
        return fragment;
    }

    @Override
    public View onCreateView() {
        // Inflated without a parent; the layout holds the loading view and the XListView that
        // initWidget looks up.
        return View.inflate(getActivity().getApplicationContext(), R.layout.fra_order_obligation, null);
    }

    @Override
    public void initWidget(View view) {
        fra_order_obligation_loading = view.findViewById(R.id.fra_order_obligation_loading);
        fra_order_obligation_list = (XListView) view.findViewById(R.id.fra_order_obligation_list);

        // One listener handles every row action, and each method receives the OrderEntity of its
        // row.
        adapter = new OrderAdapter(getActivity(), new OrderAdapter.OrderListener() {
            @Override
            public void clickIcon(OrderEntity orderEntity) {
                // Opens the hairdresser page with the id of the order's hairdresser.
                Intent intent = new Intent(getActivity(), NHairdresserDetailsActivity.class);
                intent.putExtra("pass_data_hairdresser_id", orderEntity.hairdresser.id);
                startActivity(intent);
            }

            @Override
            public void clickCancelOrder(final OrderEntity orderEntity) {
                // paymentStatus picks the action: 1 offers cancellation, 2 offers a refund
                // request, 3 and 4 open the refund details, and any other value does nothing.
                switch (orderEntity.paymentStatus) {
                    case 1:
                        DialogUtil.getInstance().showDialogCommon(getActivity(),
                                new DialogInfoEntity("订单取消", "真的要取消订单吗?", "不取消了", "取消订单"), new DialogUtil.CommonDialogListener() {

                                    @Override
                                    public void clickConfirm() {
                                        // Only the confirm button cancels; getDeleteOrder reloads
                                        // the list when the server replies 200.
                                        getDeleteOrder(orderEntity.id);
                                    }

                                    @Override
                                    public void clickCancel() {

                                    }
                                });
                        break;

                    case 2:
                        DialogUtil.getInstance().showDialogCommon(getActivity(),
                                new DialogInfoEntity("申请退款", "确定要申请退款吗?", "取消", "申请退款"), new DialogUtil.CommonDialogListener() {

                                    @Override
                                    public void clickConfirm() {
                                        // The whole order is passed serialized under the key
                                        // "entity".
                                        Intent intent = new Intent(getActivity(), RefundOrderActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("entity", orderEntity);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void clickCancel() {

                                    }
                                });
                        break;

                    case 3:

                    // Case 3 has no body, so it falls through and behaves like 4.
                    case 4:
                        // Starts the screen through getContext rather than the fragment, and
                        // passes only the order id.
                        Intent i = new Intent(getContext(), RefundDetailActivity.class);
                        i.putExtra("orderid", orderEntity.id);
                        getContext().startActivity(i);
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void clickPay(OrderEntity orderEntity) {
                // Fills the shared payMessage from the clicked order; either the time screen or
                // the prepay request reads it afterwards.
                payMessage.customer = orderEntity.customer;
                payMessage.userName = orderEntity.orderMan;
                payMessage.createTime = orderEntity.ct;
                payMessage.updateTime = orderEntity.ut;
                payMessage.userPhone = orderEntity.orderManMobile;
                payMessage.orderid = orderEntity.id;
                payMessage.worksProduct = orderEntity.product;
                payMessage.productType = orderEntity.productType;
                payMessage.bsHairdresser = orderEntity.hairdresser;
                // worksProduct now refers to the order's own product object, so this price write
                // also lands on orderEntity.product.
                payMessage.worksProduct.price = orderEntity.price;
                payMessage.couponEntity.clear();
                payMessage.createTime = orderEntity.ct;
                payMessage.updateTime = orderEntity.ut;
                payMessage.orderDay = SalonLoading.getInstance().longToString(orderEntity.orderDay);
                payMessage.showOrderDay = SalonLoading.getInstance().longToString(orderEntity.orderDay);
                // Only the first entry of orderTime is carried, so the order is expected to hold
                // at least one time entry.
                payMessage.orderTime = orderEntity.orderTime.get(0);
                payMessage.type = orderEntity.type;
                payMessage.clearItems();
                // Every item on the entity is marked checked in place, and added with its model for
                // the payment request.
                for (int i = 0; i < orderEntity.items.size(); i++) {
                    orderEntity.items.get(i).isCheck = true;
                    payMessage.addItem(orderEntity.items.get(i));
                }
                payMessage.nbProjectEntity.clear();
                // The project list is rebuilt from the same items, after they were marked checked.
                payMessage.nbProjectEntity.addAll(NBespeakProjectEntity.setData(orderEntity.items));
                payMessage.orderStatus = orderEntity.status;
                // Status 7 goes through the time-selection screen first, with request code 3; any
                // other status goes straight to the prepay request. For example, an order with
                // status 7 opens SelectTimeActivity, while one with status 1 calls doPaySubOrder
                // with its id.
                if (payMessage.orderStatus == 7) {
                    Intent selectTimea = new Intent(getActivity(), SelectTimeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(SelectTimeActivity.INTENT_PAYMESSAGE, payMessage);
                    selectTimea.putExtras(bundle);
                    startActivityForResult(selectTimea, 3);
                } else {
                    doPaySubOrder(orderEntity.id);
                }

            }

            @Override
            public void clickGoPay(final OrderEntity orderEntity, int position) {
                // Holds the click-event parameters for both paymentStatus branches; the dialog
                // callbacks build their own maps.
                HashMap<String, String> mapMsg3 = new HashMap<>();
                switch (orderEntity.paymentStatus) {
                    // paymentStatus 1 rebuilds payMessage and opens the time screen, 2 runs the
                    // completion-confirm or evaluation path, and other values do nothing.
                    case 1:
                        // An empty entity or id skips everything, so no screen opens and
                        // payMessage keeps its earlier contents.
                        if (!CheckUtil.isEmpty(orderEntity) && !CheckUtil.isEmpty(orderEntity.id)) {
                            payMessage.orderid = orderEntity.id;
                            payMessage.worksProduct = orderEntity.product;
                            // productID is copied from the product's id onto that same product
                            // object, because worksProduct refers to orderEntity.product.
                            payMessage.worksProduct.productID = orderEntity.product.id;
                            payMessage.productType = orderEntity.productType;
                            payMessage.bsHairdresser = orderEntity.hairdresser;
                            payMessage.couponEntity.clear();
                            payMessage.customer = orderEntity.customer;
                            payMessage.userName = orderEntity.orderMan;
                            payMessage.createTime = orderEntity.ct;
                            payMessage.updateTime = orderEntity.ut;
                            payMessage.worksProduct.price = orderEntity.price;
                            payMessage.userPhone = orderEntity.orderManMobile;
                            payMessage.orderDay = SalonLoading.getInstance().longToString(orderEntity.orderDay);
                            payMessage.showOrderDay = SalonLoading.getInstance().longToString(orderEntity.orderDay);
                            payMessage.orderTime = orderEntity.orderTime.get(0);
                            // The intro is cleared on the hairdresser's shop object itself, which
                            // is shared with the order, before payMessage is serialized into the
                            // Intent.
                            payMessage.bsHairdresser.shop.intro = null;
                            payMessage.clearItems();
                            for (int i = 0; i < orderEntity.items.size(); i++) {
                                orderEntity.items.get(i).isCheck = true;
                                payMessage.addItem(orderEntity.items.get(i));
                            }
                            payMessage.nbProjectEntity.clear();
                            payMessage.nbProjectEntity.addAll(NBespeakProjectEntity.setData(orderEntity.items));
                            // For productType 1, the choose slots are matched against every
                            // product item. Each slot not yet chosen is passed to
                            // compareProductChoose with its project entry and the product item id,
                            // and the slot is replaced by the result. A slot that comes back
                            // chosen is skipped on later passes. For example, 2 product items and
                            // 3 projects give up to 6 calls, and fewer once slots are chosen.
                            // chooseItems needs at least as many slots as nbProjectEntity has
                            // entries.
                            if (payMessage.productType == 1) {
                                for (int i = 0; i < payMessage.worksProduct.items.size(); i++) {
                                    if (!payMessage.nbProjectEntity.isEmpty()) {
                                        for (int item = 0; item < payMessage.nbProjectEntity.size(); item++) {
                                            if (!payMessage.chooseItems[item].isChoose) {
                                                payMessage.chooseItems[item] = NBespeakActivity.compareProductChoose(payMessage.nbProjectEntity.get(item), payMessage.chooseItems[item], payMessage.worksProduct.items.get(i).id, 0, 0);
                                            }
                                        }
                                    }
                                }
                            }
                            payMessage.orderStatus = orderEntity.status;
                            // Unlike clickPay, this path has no order-status check: the order goes
                            // to the time-selection screen with request code 3 for every status.
                            Intent selectTimea = new Intent(getActivity(), SelectTimeActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(SelectTimeActivity.INTENT_PAYMESSAGE, payMessage);
                            selectTimea.putExtras(bundle);
                            startActivityForResult(selectTimea, 3);
                        }
                        break;

                    case 2:
                        // Paid orders: confirm completion first, then allow evaluation
                        if (orderEntity.customerConfirmStatus == 0) {
                            // The click is reported before the dialog shows, whatever the user
                            // then picks.
                            mapMsg3.put("确认完成", "确认完成-点击");
                            SalonLoading.getInstance().MobclickAgentonEvent(getActivity(), "OrderListConfirmCompleteClick", mapMsg3);
                            DialogUtil.getInstance().showDialogCommon(getActivity(),
                                    new DialogInfoEntity("点击确认后美发师将收到您的付款", "", "取消", "确认完成", true), new DialogUtil.CommonDialogListener() {

                                        @Override
                                        public void clickConfirm() {
                                            HashMap<String, String> mapMsg3 = new HashMap<>();
                                            mapMsg3.put("确认完成", "确认完成-是");
                                            SalonLoading.getInstance().MobclickAgentonEvent(getActivity(), "OrderListConfirmCompletePositiveClick", mapMsg3);
                                            // Sends the completion confirmation for this order id,
                                            // and handles the reply by its HTTP code.
                                            SalonLoading.getInstance().pay_order_confirm(context, true, orderEntity.id, new SalonRequest.SalonRequestCallback() {
                                                @Override
                                                public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                                                    switch (code) {
                                                        case 200:
                                                            // A 200 reply is then checked by showGetConnectMsg.
                                                            // Only when that returns true is the list reloaded
                                                            // from page 1 and the confirmation screen opened
                                                            // with the order.
                                                            if (SalonLoading.getInstance().showGetConnectMsg(context, result, false)) {
                                                                clearData();
                                                                page = 1;
                                                                getData();
                                                                Intent i = new Intent(getActivity(), OrderConfirmActivity.class);
                                                                i.putExtra("entity", orderEntity);
                                                                startActivity(i);
                                                            }
                                                            break;
                                                        default:
                                                            // Every non-200 HTTP code gets the same generic
                                                            // busy-server toast, and result is not read.
                                                            ToastUtil.toast("服务器忙请稍候重试！");
                                                            break;
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void clickCancel() {
                                            HashMap<String, String> mapMsg3 = new HashMap<>();
                                            mapMsg3.put("确认完成", "确认完成-否");
                                            // Declining only reports the choice; the order is left
                                            // unchanged.
                                            SalonLoading.getInstance().MobclickAgentonEvent(getActivity(), "OrderListConfirmCompletePositiveClick", mapMsg3);
                                        }
                                    });
                            break;
                        }
                        // Reached only when customerConfirmStatus is not 0. The click is reported
                        // even if the status checks below open nothing.
                        mapMsg3.put("立即评价", "立即评价-点击");
                        SalonLoading.getInstance().MobclickAgentonEvent(getActivity(), "ConfirmCompleteWriteCommentClick", mapMsg3);
                        // The evaluation screen opens only for order status 2 or 3 and an
                        // evaluationStatus other than 2. Both remaining evaluationStatus values
                        // pass the same entity.
                        if (orderEntity.status == 2 || orderEntity.status == 3) {
                            if (orderEntity.evaluationStatus != 2) {
                                Intent i = new Intent(getActivity(), OrderEvaluateActivity.class);
                                if (orderEntity.evaluationStatus == 0) {
                                    i.putExtra("entity", orderEntity);
                                } else {
                                    i.putExtra("entity", orderEntity);
                                }
                                startActivity(i);
                            }
                        }
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void clickGoPay(final OrderEntity orderEntity, int position, String name) {
                HashMap<String, String> mapMsg3 = new HashMap<>();
                switch (name) {
                    // The pay label does the same payMessage rebuild and time-screen launch as
                    // paymentStatus 1 above, without checking paymentStatus.
                    case "去支付":
                        if (!CheckUtil.isEmpty(orderEntity) && !CheckUtil.isEmpty(orderEntity.id)) {
                            payMessage.orderid = orderEntity.id;
                            payMessage.worksProduct = orderEntity.product;
                            payMessage.worksProduct.productID = orderEntity.product.id;
                            payMessage.productType = orderEntity.productType;
                            payMessage.bsHairdresser = orderEntity.hairdresser;
                            payMessage.couponEntity.clear();
                            payMessage.customer = orderEntity.customer;
                            payMessage.userName = orderEntity.orderMan;
                            payMessage.createTime = orderEntity.ct;
                            payMessage.updateTime = orderEntity.ut;
                            payMessage.worksProduct.price = orderEntity.price;
                            payMessage.userPhone = orderEntity.orderManMobile;
                            payMessage.orderDay = SalonLoading.getInstance().longToString(orderEntity.orderDay);
                            payMessage.showOrderDay = SalonLoading.getInstance().longToString(orderEntity.orderDay);
                            payMessage.orderTime = orderEntity.orderTime.get(0);
                            payMessage.bsHairdresser.shop.intro = null;
                            payMessage.clearItems();
                            for (int i = 0; i < orderEntity.items.size(); i++) {
                                orderEntity.items.get(i).isCheck = true;
                                payMessage.addItem(orderEntity.items.get(i));
                            }
                            payMessage.nbProjectEntity.clear();
                            payMessage.nbProjectEntity.addAll(NBespeakProjectEntity.setData(orderEntity.items));
                            if (payMessage.productType == 1) {
                                for (int i = 0; i < payMessage.worksProduct.items.size(); i++) {
                                    if (!payMessage.nbProjectEntity.isEmpty()) {
                                        for (int item = 0; item < payMessage.nbProjectEntity.size(); item++) {
                                            if (!payMessage.chooseItems[item].isChoose) {
                                                payMessage.chooseItems[item] = NBespeakActivity.compareProductChoose(payMessage.nbProjectEntity.get(item), payMessage.chooseItems[item], payMessage.worksProduct.items.get(i).id, 0, 0);
                                            }
                                        }
                                    }
                                }
                            }
                            payMessage.orderStatus = orderEntity.status;
                            Intent selectTimea = new Intent(getActivity(), SelectTimeActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(SelectTimeActivity.INTENT_PAYMESSAGE, payMessage);
                            selectTimea.putExtras(bundle);
                            startActivityForResult(selectTimea, 3);
                        }
                        break;
                    // The confirm label shows the dialog directly, with no check of
                    // customerConfirmStatus.
                    case "确认完成":
                        mapMsg3.put("确认完成", "确认完成-点击");
                        SalonLoading.getInstance().MobclickAgentonEvent(getActivity(), "OrderListConfirmCompleteClick", mapMsg3);
                        DialogUtil.getInstance().showDialogCommon(getActivity(),
                                new DialogInfoEntity("点击确认后美发师将收到您的付款", "", "取消", "确认完成", true), new DialogUtil.CommonDialogListener() {

                                    @Override
                                    public void clickConfirm() {
                                        HashMap<String, String> mapMsg3 = new HashMap<>();
                                        mapMsg3.put("确认完成", "确认完成-是");
                                        SalonLoading.getInstance().MobclickAgentonEvent(getActivity(), "OrderListConfirmCompletePositiveClick", mapMsg3);
                                        SalonLoading.getInstance().pay_order_confirm(context, true, orderEntity.id, new SalonRequest.SalonRequestCallback() {
                                            @Override
                                            public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                                                switch (code) {
                                                    case 200:
                                                        // Uses the same reload-then-open sequence as the
                                                        // status-based variant.
                                                        if (SalonLoading.getInstance().showGetConnectMsg(context, result, false)) {
                                                            clearData();
                                                            page = 1;
                                                            getData();
                                                            Intent i = new Intent(getActivity(), OrderConfirmActivity.class);
                                                            i.putExtra("entity", orderEntity);
                                                            startActivity(i);
                                                        }
                                                        break;
                                                    default:
                                                        ToastUtil.toast("服务器忙请稍候重试！");
                                                        break;
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void clickCancel() {
                                        HashMap<String, String> mapMsg3 = new HashMap<>();
                                        mapMsg3.put("确认完成", "确认完成-否");
                                        SalonLoading.getInstance().MobclickAgentonEvent(getActivity(), "OrderListConfirmCompletePositiveClick", mapMsg3);
                                    }
                                });
                        break;

                    // Both evaluation labels share one path, with the same status checks as the
                    // status-based variant.
                    case "修改评价":
                    case "去评价":
                        mapMsg3.put("立即评价", "立即评价-点击");
                        SalonLoading.getInstance().MobclickAgentonEvent(getActivity(), "ConfirmCompleteWriteCommentClick", mapMsg3);
                        if (orderEntity.status == 2 || orderEntity.status == 3) {
                            if (orderEntity.evaluationStatus != 2) {
                                Intent i = new Intent(getActivity(), OrderEvaluateActivity.class);
                                if (orderEntity.evaluationStatus == 0) {
                                    i.putExtra("entity", orderEntity);
                                } else {
                                    i.putExtra("entity", orderEntity);
                                }
                                startActivity(i);
                            }
                        }
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void clickProject(OrderEntity project) {
                Intent intent = new Intent(getActivity(), WorksDetailsActivity.class);
                // Only the product id is passed to the works details screen.
                intent.putExtra("pass_data_product_id", project.product.id);
                startActivity(intent);
            }
        });
        // The adapter is attached while still empty; getData fills it later.
        fra_order_obligation_list.setAdapter(adapter);
    }

    /**
     * Asks the server to prepare payment for the given order. If the reply's own code is 200, it
     * opens the prepay screen with a model built from payMessage. An empty id sends nothing.
     */
    private void doPaySubOrder(String orderid) {
        if (!CheckUtil.isEmpty(orderid)) {
            SalonLoading.getInstance().pay_subOrer_cp(context, true, orderid, new SalonRequest.SalonRequestCallback() {
                @Override
                public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                    // The reply body is parsed into payMessage.resultMsg before the HTTP code is
                    // checked, so resultMsg is replaced for every code.
                    payMessage.resultMsg = ResultMsg.getObjectData(result);
                    switch (code) {
                        case 200:
                            payMessage.resultMsg = ResultMsg.getObjectData(result);
                            // The HTTP code and the code inside the body are checked separately:
                            // HTTP 200 with a body code other than 200 shows the body's msg
                            // instead.
                            if (payMessage.resultMsg.code == 200) {
                                Intent hairdresserIntent = new Intent(getActivity(), PrepayOrderActivity.class);
                                hairdresserIntent.putExtra(PrepayOrderActivity.EXTRA_MODEL, PrepayOrderModel.from(payMessage));
                                // Uses request code 6 for the prepay screen, distinct from 3 for
                                // the time screen.
                                startActivityForResult(hairdresserIntent, 6);
                            } else {
                                Toast.makeText(context, payMessage.resultMsg.msg, Toast.LENGTH_SHORT).show();
                            }
                            break;
                        // All non-200 codes show the raw result text as a toast, with -1 grouped
                        // alongside 500.
                        case -1:
                        case 500:
                            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                            break;
                        case 400:
                            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void addListener() {
        // Pull-to-refresh empties both lists and reloads from page 1.
        fra_order_obligation_list.setOnRefreshListener(new XListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                clearData();
                page = 1;
                getData();
            }
        });

        fra_order_obligation_list.setOnLoadMoreListener(true, new XListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Once isEnd is set, load-more only hides the footer. Otherwise it asks for the
                // next page and shows the footer while that page loads.
                if (!isEnd) {
                    page++;
                    getData();
                    fra_order_obligation_list.showOrHideFooter(true);
                } else {
                    fra_order_obligation_list.showOrHideFooter(false);
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        // Every resume empties the lists and reloads page 1, so changes made on screens opened
        // from here appear on return.
        super.onResume();
        clearData();
        getData();
    }


    private void getData() {
        // Requests the current page; this callback runs for both cached and network replies, which
        // isCache tells apart.
        SalonLoading.getInstance().order_orderlist(getActivity(), false, -1, page, pagesize, new SalonRequest.SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                // The refresh indicator is stopped for every reply, errors included.
                fra_order_obligation_list.stopRefresh();
                // When the request fails with an exception, the list is left as it was and no
                // message is shown; a page that failed to load is asked for again next time.
                if (CheckUtil.isEmpty(e)) {
                    // A 401 opens login and closes the host activity.
                    if (code == 401) {
                        intentLogin();
                        getActivity().finish();
                    } else if (code == 200) {
                        if (!CheckUtil.isEmpty(result)) {
                            List<OrderEntity> orderEntities = OrderEntity.getListData(result);
                            // A short page marks the end. With pagesize 20, a page of 20 keeps
                            // load-more on, while a page of 7 sets isEnd and hides the footer.
                            if (orderEntities.size() < pagesize) {
                                isEnd = true;
                                fra_order_obligation_list.showOrHideFooter(false);
                            } else {
                                isEnd = false;
                                fra_order_obligation_list.showOrHideFooter(true);
                            }

                            // Cached replies fill orderEntityCache and keep the loading view
                            // shown. Network replies fill orderEntityList, hide the view, and
                            // switch the adapter to that list. Both lists append, so page 2 is
                            // added after page 1.
                            if (isCache) {
                                fra_order_obligation_loading.setVisibility(View.VISIBLE);
                                orderEntityCache.addAll(orderEntities);
                                adapter.resetDate(orderEntityCache, 0);
                            } else {
                                fra_order_obligation_loading.setVisibility(View.GONE);
                                orderEntityList.addAll(orderEntities);
                                adapter.resetDate(orderEntityList, 0);
                            }

                        } else {
                            // An empty body also ends paging.
                            isEnd = true;
                            fra_order_obligation_list.showOrHideFooter(false);
                        }
                    } else {
                        // Any other code without an exception shows the load-failure toast, and
                        // page and isEnd stay as they were.
                        ToastUtil.toast("获取订单数据失败");
                    }
                } else if (page > 1) {
                    // For example, a load-more to page 3 that throws sets page back to 2, so the
                    // next load-more asks for 3 again. Page 1 is never lowered.
                    page--;
                }
            }
        });

    }


    /**
     * Empties both lists and sets page to 1, but leaves isEnd and the adapter alone. The next
     * reply's page-size check resets isEnd, and the adapter is reset to the refilled list.
     */
    private void clearData() {
        orderEntityCache.clear();
        orderEntityList.clear();
        page = 1;
    }

    /**
     * Sends the cancel request for the order id and reloads the list from page 1 on HTTP 200.
     */
    private void getDeleteOrder(String id) {
        SalonLoading.getInstance().delete_order_cp(context, true, id, new LibraryLoadingCallback() {
            @Override
            public void onCompleted(Exception e, int code, String result) {

                // An exception is logged and the failure message is shown.
                if (!CheckUtil.isEmpty(e)) {
                    Log.d("error", "exception" + e);
                    ToastUtil.toast("订单取消失败");
                } else {
                    Log.d("result", "result_code" + code);
                    // A 401 opens login but, not being 200, also falls through to the failure
                    // toast below.
                    if (code == 401) {
                        intentLogin();
                    }

                    if (code == 200) {
                        ToastUtil.toast("订单取消成功");
                        clearData();
                        page = 1;
                        getData();
                    } else {
                        ToastUtil.toast("订单取消失败");
                    }
                }

            }
        });
    }
}
