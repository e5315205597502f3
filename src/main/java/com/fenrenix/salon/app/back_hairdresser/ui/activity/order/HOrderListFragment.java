/*
 * The fragment keeps all orders loaded so far in list and resets WaitOrderAdapter with the whole
 * list after each reply. Refresh, load-more and onResume all go through getData and share page,
 * isEnd and the footer state. A subclass only chooses status and type through the constructor.
 */
package com.fenrenix.salon.app.back_hairdresser.ui.activity.order;

import android.content.Intent;
import android.view.View;

import com.fenrenix.salon.app.lib.ui.util.widget.XListView;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.back_hairdresser.entity.OrderEntity;
import com.fenrenix.salon.app.back_hairdresser.ui.activity.mine.HairLoginActivity;
import com.fenrenix.salon.app.back_hairdresser.ui.adapter.WaitOrderAdapter;
import com.fenrenix.salon.app.base.BaseFragment;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * One order list of the order tab, with pull-to-refresh and load-more. A tap on an order opens
 * HOrderDetailActivity. The list is loaded again from the first page on every resume, so the
 * states changed on the detail screen show on return.
 */
public abstract class HOrderListFragment extends BaseFragment {

    /**
     * The status asked of the server, one of OrderEntity.STATUS_*.
     */
    private final int status;
    /**
     * The row layout of WaitOrderAdapter: 0 waiting, 1 completed, 2 cancelled.
     */
    private final int type;

    private XListView fra_horder_list_xlv;
    private WaitOrderAdapter adapter;

    private List<OrderEntity> list = new ArrayList<OrderEntity>();
    /**
     * page is 1-based and names the last page requested; isEnd is set when a reply shows there is
     * nothing after it.
     */
    int page = 1;
    int size = 20;
    boolean isEnd = false;

    /**
     * Protected because each subclass supplies fixed values from its own no-argument constructor.
     */
    protected HOrderListFragment(int status, int type) {
        this.status = status;
        this.type = type;
    }

    @Override
    public View onCreateView() {
        return View.inflate(getActivity(), R.layout.fra_horder_list, null);
    }

    @Override
    public void initWidget(View view) {
        fra_horder_list_xlv = (XListView) view.findViewById(R.id.fra_horder_list_xlv);
        adapter = new WaitOrderAdapter(getActivity(), new WaitOrderAdapter.OrderListListener() {
            @Override
            public void orderList(OrderEntity entity) {
                if (!CheckUtil.isEmpty(entity) && !CheckUtil.isEmpty(entity.id)) {
                    Intent intent = new Intent(getActivity(), HOrderDetailActivity.class);
                    // Only the id is sent under INTENT_ENTITY, not the row's OrderEntity.
                    intent.putExtra(HOrderDetailActivity.INTENT_ENTITY, entity.id);
                    startActivity(intent);
                }
            }

            @Override
            public void orderProjectIcon(OrderEntity entity) {
            }
        });
        fra_horder_list_xlv.setAdapter(adapter);
    }

    @Override
    public void addListener() {
        fra_horder_list_xlv.showOrHideFooter(false);
        fra_horder_list_xlv.setOnRefreshListener(new XListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is not cleared here. The page 1 reply clears it, so the old orders stay
                // shown until new ones arrive.
                page = 1;
                getData(page);
            }
        });
        fra_horder_list_xlv.setOnLoadMoreListener(true, new XListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (isEnd) {
                    fra_horder_list_xlv.showOrHideFooter(false);
                } else {
                    fra_horder_list_xlv.showOrHideFooter(true);
                    // page moves forward before the request is sent.
                    ++page;
                    getData(page);
                }
            }
        });
    }

    /**
     * Left empty because loading happens in onResume and on pull-to-refresh.
     */
    @Override
    public void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        getData(page);
    }

    /**
     * The first page replaces the list, later pages are appended. A page shorter than size ends
     * the list.
     */
    private void getData(final int _page) {
        fra_horder_list_xlv.stopRefresh();
        // status selects which orders the server returns; size is the page length.
        SalonLoading.getInstance().orderList_hp(context, false, status, _page, size, new SalonRequest.SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                Lg.d("order_list_hp:", status + "-->" + result + "--->e:" + e);
                if (CheckUtil.isEmpty(e) && !CheckUtil.isEmpty(result)) {
                    List<OrderEntity> orderEntityList = OrderEntity.getOrderList(result);
                    // A null parse result counts as an empty page, so the size test below ends the
                    // list.
                    if (CheckUtil.isEmpty(orderEntityList)) {
                        orderEntityList = new ArrayList<OrderEntity>();
                    }
                    // With size 20, a page of 20 keeps the footer and load-more open; a page of 7
                    // ends the list.
                    isEnd = orderEntityList.size() < size;
                    fra_horder_list_xlv.showOrHideFooter(!isEnd);
                    if (_page == 1) {
                        list.clear();
                    }
                    list.addAll(orderEntityList);
                    adapter.resetData(list, type);
                } else {
                    // A failed or empty reply ends the list, so load-more does nothing until a
                    // refresh or resume sets page back to 1. page stays where load-more left it.
                    isEnd = true;
                    fra_horder_list_xlv.showOrHideFooter(false);
                }

                // A 401 opens the hairdresser login screen, whether or not the reply also counted
                // as a failure.
                if (code == 401) {
                    startActivity(new Intent(context, HairLoginActivity.class));
                }
            }
        });
    }
}
