/*
 * Shows the customer's order list in pages and sends each row action to the matching screen or
 * request. The row actions are pay, confirm completion, evaluate, refund, and opening the
 * hairdresser or product. getData asks SalonLoading.order_orderlist for the current page and
 * appends the rows to one of two lists, depending on whether the callback marks them as cached.
 * Pull-to-refresh, onResume and onFragmenAcitvity call clearData first, so they always reload from
 * page 1; load-more raises page before requesting. The pay paths copy the tapped OrderEntity into
 * the single shared payMessage. That message then goes to SelectTimeActivity, or to
 * PrepayOrderActivity after a successful sub-order request.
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
 * Row callbacks are wired in initWidget, paging listeners in addListener, and loading runs on
 * every resume, so the list is fetched again each time the fragment becomes visible.
 */
public class OrderPaymentFragment extends BaseFragment {
    private XListView fra_order_payment_list;
    private OrderAdapter adapter;
    /**
     * Holds rows from responses whose isCache flag is false; the adapter is reset to this list
     * after each such page.
     */
    private List<OrderEntity> orderEntityList = new ArrayList<>();
    /**
     * Holds rows from responses whose isCache flag is true, kept apart so cached pages are not
     * merged into the network list.
     */
    private List<OrderEntity> orderEntityCache = new ArrayList<>();
    /**
     * One-based page index sent with each request; getData rolls it back by one when a request
     * after the first page fails with an exception.
     */
    private int page = 1;
    /**
     * Also the end-of-data test: a response with fewer rows than this marks the list as finished.
     */
    private int pageSize = 20;
    /**
     * Recomputed on every non-exception response; while true, load-more hides the footer instead
     * of requesting.
     */
    private boolean isEnd = false;
    /**
     * Compared with productType in the "去支付" branch to decide whether the selectable-item matching
     * runs.
     */
    private final static int TYPE = 1;
    /**
     * One instance is reused for every tapped order. Each pay path clears the coupons, items and
     * project entities before refilling them, so lists from an earlier order are not carried over.
     * Fields a path does not set keep their previous values.
     */
    private PayMessage payMessage = new PayMessage();
    private int checkTag;

    public static OrderPaymentFragment getInstance() {
        return new OrderPaymentFragment();
    }

    @Override
    public View onCreateView() {
        return View.inflate(getActivity().getApplicationContext(), R.layout.fra_order_payment, null);
    }

    @Override
    public void initWidget(View view) {
        fra_order_payment_list = (XListView) view.findViewById(R.id.fra_order_payment_list);
        // The footer stays hidden until a response returns a full page.
        fra_order_payment_list.showOrHideFooter(false);
        adapter = new OrderAdapter(getActivity(), new OrderAdapter.OrderListener() {
            @Override
            public void clickPay(final OrderEntity orderEntity) {
                payMessage.customer = orderEntity.customer;
                payMessage.userName = orderEntity.orderMan;
                payMessage.createTime = orderEntity.ct;
                payMessage.updateTime = orderEntity.ut;
                payMessage.userPhone = orderEntity.orderManMobile;
                payMessage.orderid = orderEntity.id;
                payMessage.worksProduct = orderEntity.product;
                payMessage.productType = orderEntity.productType;
                payMessage.bsHairdresser = orderEntity.hairdresser;
                // worksProduct was just set to the same object as orderEntity.product, so this
                // price also lands on the product held by the list entity.
                payMessage.worksProduct.price = orderEntity.price;
                payMessage.couponEntity.clear();
                payMessage.createTime = orderEntity.ct;
                payMessage.updateTime = orderEntity.ut;
                // The order day arrives as a long and is turned into a string by longToString,
                // stored both as the order day and as the shown day.
                payMessage.orderDay = SalonLoading.getInstance().longToString(orderEntity.orderDay);
                payMessage.showOrderDay = SalonLoading.getInstance().longToString(orderEntity.orderDay);
                // Takes the first time slot, so orderTime must hold at least one entry; an empty
                // list throws IndexOutOfBoundsException here.
                payMessage.orderTime = orderEntity.orderTime.get(0);
                payMessage.type = orderEntity.type;
                payMessage.clearItems();
                for (int i = 0; i < orderEntity.items.size(); i++) {
                    // Marks each item as checked on the order entity itself before adding it, so
                    // the shared objects carry the checked state into payMessage.
                    orderEntity.items.get(i).isCheck = true;
                    payMessage.addItem(orderEntity.items.get(i));

                }
                payMessage.nbProjectEntity.clear();
                // nbProjectEntity is rebuilt from the same items by NBespeakProjectEntity.setData,
                // after the old entries are cleared.
                payMessage.nbProjectEntity.addAll(NBespeakProjectEntity.setData(orderEntity.items));
                payMessage.orderStatus = orderEntity.status;
                if (payMessage.orderStatus == 7L) {
                    Intent selectTimea = new Intent(getActivity(), SelectTimeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(SelectTimeActivity.INTENT_PAYMESSAGE, payMessage);
                    selectTimea.putExtras(bundle);
                    // Request code 3 matches the one used by the "去支付" branch for the same screen.
                    startActivityForResult(selectTimea, 3);
                } else {
                    // Any status other than 7 goes through the sub-order request, which opens the
                    // prepay screen only when the server's inner code is 200.
                    doPaySubOrder(orderEntity.id);
                }
            }

            @Override
            public void clickGoPay(final OrderEntity orderEntity, final int position) {
                checkTag = position;
                HashMap<String, String> mapMsg3 = new HashMap<>();
                if (orderEntity.customerConfirmStatus == 0 && (orderEntity.status == 2 || orderEntity.status == 3)) {
                    mapMsg3.put("确认完成", "确认完成-点击");
                    // Each tap sends an analytics event through MobclickAgentonEvent with a
                    // one-entry map naming the action.
                    SalonLoading.getInstance().MobclickAgentonEvent(getActivity(), "OrderListConfirmCompleteClick", mapMsg3);
                    DialogUtil.getInstance().showDialogCommon(getActivity(), new DialogInfoEntity("点击确认后美发师将收到您的付款", "", "取消", "确认完成", true), new DialogUtil.CommonDialogListener() {
                        @Override
                        public void clickCancel() {
                            HashMap<String, String> mapMsg3 = new HashMap<>();
                            mapMsg3.put("确认完成", "确认完成-否");
                            SalonLoading.getInstance().MobclickAgentonEvent(getActivity(), "OrderListConfirmCompletePositiveClick", mapMsg3);
                        }

                        @Override
                        public void clickConfirm() {
                            HashMap<String, String> mapMsg3 = new HashMap<>();
                            mapMsg3.put("确认完成", "确认完成-是");
                            SalonLoading.getInstance().MobclickAgentonEvent(getActivity(), "OrderListConfirmCompletePositiveClick", mapMsg3);
                            // On HTTP 200, and only if showGetConnectMsg accepts the body, the
                            // list is reloaded from page 1 and the confirmation screen opens with
                            // the order. Any other code shows a generic retry toast.
                            SalonLoading.getInstance().pay_order_confirm(context, true, orderEntity.id, new SalonRequest.SalonRequestCallback() {
                                @Override
                                public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                                    switch (code) {
                                        case 200:
                                            if (SalonLoading.getInstance().showGetConnectMsg(context, result, false)) {
                                                clearData();
                                                page = 1;
                                                getData();
                                                Intent i3 = new Intent(getActivity(), OrderConfirmActivity.class);
                                                i3.putExtra("entity", orderEntity);
                                                startActivity(i3);
                                            }
                                            break;
                                        default:
                                            ToastUtil.toast("服务器忙请稍候重试！");
                                            break;
                                    }
                                }
                            });
                        }
                    });
                } else if ((orderEntity.status == 2 || orderEntity.status == 3) && orderEntity.evaluationStatus != 2) {
                    mapMsg3.put("立即评价", "立即评价-点击");
                    SalonLoading.getInstance().MobclickAgentonEvent(getActivity(), "ConfirmCompleteWriteCommentClick", mapMsg3);
                    // Repeats the outer condition, so this block always runs once the branch is
                    // entered.
                    if ((orderEntity.status == 2 || orderEntity.status == 3) && orderEntity.evaluationStatus != 2) {
                        Intent i2 = new Intent(getActivity(), OrderEvaluateActivity.class);
                        if (orderEntity.evaluationStatus == 0) {
                            i2.putExtra("entity", orderEntity);
                        } else {
                            i2.putExtra("entity", orderEntity);

                        }
                        startActivity(i2);
                    }
                }
            }

            @Override
            public void clickGoPay(final OrderEntity orderEntity, final int position, final String name) {
                HashMap<String, String> mapMsg3 = new HashMap<>();
                switch (name) {
                    case "确认完成"://确认完成
                        mapMsg3.put("确认完成", "确认完成-点击");
                        SalonLoading.getInstance().MobclickAgentonEvent(getActivity(), "OrderListConfirmCompleteClick", mapMsg3);
                        // Same confirm flow as the two-argument clickGoPay, but it does not check
                        // customerConfirmStatus or status first; the label alone selects it.
                        DialogUtil.getInstance().showDialogCommon(getActivity(), new DialogInfoEntity("点击确认后美发师将收到您的付款", "", "取消", "确认完成", true), new DialogUtil.CommonDialogListener() {
                            @Override
                            public void clickCancel() {
                                HashMap<String, String> mapMsg3 = new HashMap<>();
                                mapMsg3.put("确认完成", "确认完成-否");
                                SalonLoading.getInstance().MobclickAgentonEvent(getActivity(), "OrderListConfirmCompletePositiveClick", mapMsg3);
                            }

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
                                                if (SalonLoading.getInstance().showGetConnectMsg(context, result, false)) {
                                                    clearData();
                                                    page = 1;
                                                    getData();
                                                    Intent i2 = new Intent(getActivity(), OrderConfirmActivity.class);
                                                    i2.putExtra("entity", orderEntity);
                                                    startActivity(i2);
                                                }
                                                break;
                                            default:
                                                ToastUtil.toast("服务器忙请稍候重试！");
                                                break;
                                        }
                                    }
                                });
                            }
                        });
                        break;
                    // Both labels share one branch; the evaluation screen still opens only for
                    // status 2 or 3 with evaluationStatus not 2.
                    case "修改评价"://修改评价
                    case "去评价"://去评价
                        mapMsg3.put("立即评价", "立即评价-点击");
                        SalonLoading.getInstance().MobclickAgentonEvent(getActivity(), "ConfirmCompleteWriteCommentClick", mapMsg3);
                        if ((orderEntity.status == 2 || orderEntity.status == 3) && orderEntity.evaluationStatus != 2) {
                            Intent i = new Intent(getActivity(), OrderEvaluateActivity.class);
                            if (orderEntity.evaluationStatus == 0) {
                                i.putExtra("entity", orderEntity);
                            } else {
                                i.putExtra("entity", orderEntity);
                            }
                            startActivity(i);
                        }
                        break;
                    case "去支付":
                        // Requires a non-empty entity and order id; otherwise the tap is ignored.
                        if (!CheckUtil.isEmpty(orderEntity) && !CheckUtil.isEmpty(orderEntity.id)) {
                            payMessage.orderid = orderEntity.id;
                            payMessage.worksProduct = orderEntity.product;
                            // Writes the product id into productID on the product object shared
                            // with the list entity.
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
                            // As in clickPay, orderTime must be non-empty or this throws.
                            payMessage.orderTime = orderEntity.orderTime.get(0);
                            // bsHairdresser is the same object as orderEntity.hairdresser, so this
                            // also clears the shop intro on the entity held in the list.
                            payMessage.bsHairdresser.shop.intro = null;
                            payMessage.clearItems();
                            for (int i = 0; i < orderEntity.items.size(); i++) {
                                orderEntity.items.get(i).isCheck = true;
                                payMessage.addItem(orderEntity.items.get(i));

                            }
                            payMessage.nbProjectEntity.clear();
                            payMessage.nbProjectEntity.addAll(NBespeakProjectEntity.setData(orderEntity.items));
                            // Runs only for products whose productType equals TYPE, which is 1.
                            if (payMessage.productType == TYPE) {
                                //根据已选择的可变项目，更新其余项目的选择状态
                                for (int i = 0; i < payMessage.worksProduct.items.size(); i++) {
                                    if (!payMessage.nbProjectEntity.isEmpty()) {//循环选择可变项
                                        for (int item = 0; item < payMessage.nbProjectEntity.size(); item++) {
                                            if (!payMessage.chooseItems[item].isChoose) {
                                                payMessage.chooseItems[item] = NBespeakActivity.compareProductChoose(payMessage.nbProjectEntity.get(item), payMessage.chooseItems[item], payMessage.worksProduct.items.get(i).id, 0, 0);
                                            }
                                        }
                                    }
                                }
                            }
                            payMessage.orderStatus = orderEntity.status;
                            // Unlike clickPay, this path always opens time selection, whatever the
                            // order status.
                            Intent selectTimea = new Intent(getActivity(), SelectTimeActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(SelectTimeActivity.INTENT_PAYMESSAGE, payMessage);
                            selectTimea.putExtras(bundle);
                            startActivityForResult(selectTimea, 3);
                        }
                        break;
                }
            }

            @Override
            public void clickCancelOrder(final OrderEntity orderEntity) {
                HashMap<String, String> mapMsg3 = new HashMap<>();
                // Payment status 3 or 4 opens the refund detail screen; any other status asks for
                // confirmation before opening the refund request screen.
                switch (orderEntity.paymentStatus) {
                    case 4:
                    case 3:
                        /**退款流程*/
                        mapMsg3.put("退款流程", "点击退款流程");
                        SalonLoading.getInstance().MobclickAgentonEvent(getActivity(), "OrderListRefundProcessClick", mapMsg3);
                        Intent i = new Intent(getContext(), RefundDetailActivity.class);
                        i.putExtra("orderid", orderEntity.id);
                        // Started through the context rather than the fragment, so no result comes
                        // back to this fragment.
                        getContext().startActivity(i);
                        break;
                    default:
                        mapMsg3.put("订单列表页", "点击申请退款");
                        SalonLoading.getInstance().MobclickAgentonEvent(getActivity(), "OrderListApplyRefundClick", mapMsg3);
                        DialogUtil.getInstance().showDialogCommon(getActivity(), new DialogInfoEntity("申请退款", "确定要申请退款吗?", "取消", "申请退款"), new DialogUtil.CommonDialogListener() {
                            @Override
                            public void clickCancel() {

                            }

                            @Override
                            public void clickConfirm() {
                                HashMap<String, String> mapMsg3 = new HashMap<>();
                                mapMsg3.put("订单列表页", "申请退款");
                                SalonLoading.getInstance().MobclickAgentonEvent(getActivity(), "OrderListApplyRefundConfirmClick", mapMsg3);
                                // The whole order entity is passed as a Serializable extra under
                                // the key "entity".
                                Intent intent = new Intent(getActivity(), RefundOrderActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("entity", orderEntity);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });
                        break;
                }
            }

            @Override
            public void clickIcon(OrderEntity orderEntity) {
                Intent intent = new Intent(getActivity(), NHairdresserDetailsActivity.class);
                // Only the hairdresser id is passed; the detail screen works from that id alone.
                intent.putExtra("pass_data_hairdresser_id", orderEntity.hairdresser.id);
                startActivity(intent);
            }

            @Override
            public void clickProject(OrderEntity project) {
                Intent intent = new Intent(getActivity(), WorksDetailsActivity.class);
                // Opens product detail with the id of the product on the tapped order.
                intent.putExtra("pass_data_product_id", project.product.id);
                startActivity(intent);
            }
        });
        fra_order_payment_list.setAdapter(adapter);
    }

    @Override
    public void addListener() {
        fra_order_payment_list.setOnRefreshListener(new XListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Empties both lists and restarts at page 1 before fetching.
                clearData();
                page = 1;
                getData();
            }
        });
        fra_order_payment_list.setOnLoadMoreListener(true, new XListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Page is raised before the request; if the request fails with an exception,
                // getData lowers it again. For example, page 2 becomes 3, the call fails, and page
                // returns to 2 so the next load-more asks for page 3 again.
                if (!isEnd) {
                    fra_order_payment_list.showOrHideFooter(true);
                    page++;
                    getData();
                } else {
                    fra_order_payment_list.showOrHideFooter(false);
                }
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here means that returning from any screen this fragment opened shows the first
        // page again, with any later pages dropped.
        clearData();
        getData();
    }

    /**
     * Public reload for the host activity, doing the same clear-and-fetch as onResume.
     */
    public void onFragmenAcitvity() {
        clearData();
        getData();
    }

    private void getData() {
        SalonLoading.getInstance().order_orderlist(getActivity(), false, 0, page, pageSize, new SalonRequest.SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                // Stops the refresh indicator first, whatever the outcome.
                fra_order_payment_list.stopRefresh();
                // An exception is only logged; the list and isEnd stay as they were.
                if (!CheckUtil.isEmpty(e)) {
                    Log.d("error", "exception" + e);
                    if (page > 1) {
                        page--;
                    }
                } else {
                    switch (code) {
                        // An unauthorized response sends the user to login and closes the host
                        // activity.
                        case 401:
                            intentLogin();
                            getActivity().finish();
                            break;
                        default:
                            if (!CheckUtil.isEmpty(result)) {
                                List<OrderEntity> orderEntities = OrderEntity.getListData(result);
                                // Worked example: with pageSize 20, a page of 20 rows keeps
                                // load-more active, while a page of 13 rows sets isEnd and hides
                                // the footer.
                                if (orderEntities.size() < pageSize) {
                                    isEnd = true;
                                    fra_order_payment_list.showOrHideFooter(false);
                                } else {
                                    isEnd = false;
                                    fra_order_payment_list.showOrHideFooter(true);
                                }
                                // Cached and network rows are appended to separate lists, and the
                                // adapter is reset to whichever list just grew.
                                if (isCache) {
                                    orderEntityCache.addAll(orderEntities);
                                    adapter.resetDate(orderEntityCache, 1);
                                } else {
                                    orderEntityList.addAll(orderEntities);
                                    adapter.resetDate(orderEntityList, 1);
                                }
                            } else {
                                // An empty body counts as the end of data.
                                isEnd = true;
                                fra_order_payment_list.showOrHideFooter(false);
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * Leaves isEnd unchanged; the next response recomputes it.
     */
    private void clearData() {
        orderEntityCache.clear();
        orderEntityList.clear();
        page = 1;
    }

    /**
     * Only logs the value; no list or payment state is touched.
     */
    public void getDataResult(int data) {
        Log.d("data==", "ResultData==" + data);
    }


    /**
     * Does nothing for an empty order id. The reply's HTTP code and the inner code parsed into
     * ResultMsg must both be 200 to reach the prepay screen; any other outcome shows a toast.
     */
    private void doPaySubOrder(String orderid) {
        if (!CheckUtil.isEmpty(orderid)) {
            SalonLoading.getInstance().pay_subOrer_cp(context, true, orderid, new SalonRequest.SalonRequestCallback() {
                @Override
                public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                    // Parsed before the switch, so payMessage.resultMsg reflects the body for
                    // every HTTP code, not only 200.
                    payMessage.resultMsg = ResultMsg.getObjectData(result);
                    switch (code) {
                        case 200:
                            payMessage.resultMsg = ResultMsg.getObjectData(result);
                            if (payMessage.resultMsg.code == 200) {
                                Intent hairdresserIntent = new Intent(getActivity(), PrepayOrderActivity.class);
                                // The model is built from payMessage as it stands when the reply
                                // arrives, so a tap on another row before then would change what
                                // is sent.
                                hairdresserIntent.putExtra(PrepayOrderActivity.EXTRA_MODEL, PrepayOrderModel.from(payMessage));
                                startActivityForResult(hairdresserIntent, 6);
                            } else {
                                Toast.makeText(context, payMessage.resultMsg.msg, Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 400:
                            // Every non-200 HTTP code shows the raw response body as a toast.
                            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                            break;
                        case 500:
                            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                            break;
                        case -1:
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
}
