/*
 * Shows the refund progress steps of one order in a pull-to-refresh list. The order ID and trade
 * number come from the intent, and getRefundDetailData fills the list through SalonLoading. Each
 * pull-to-refresh repeats that request. An action-bar button offers a call to the customer-service
 * number of the city that was selected when the screen loaded.
 */
package com.evraria.salon.order.activity;

import android.view.View;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.lib.ui.util.widget.XListView;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseActivityV2;
import com.evraria.salon.model.CityModel;
import com.evraria.salon.model.RefundProgressModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.order.adapter.RefundDetailListViewAdapter;
import com.evraria.salon.util.DSUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.widget.AlertMenuDialog;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

import java.util.List;

/**
 * 退款详情页面
 *
 * @desc 通过订单Id和交易号进行查询
 */
public class RefundDetailActivity extends BaseActivityV2 {


    /**
     * Intent keys read once in getData; both values are passed to every refund detail request.
     */
    public static final String ORDERID = "orderid";
    public static final String TRADENO = "tradeNo";

    @InjectView(R.id.list_refunddetail)
    private XListView listRefundDetail;

    private List<RefundProgressModel> list;

    private RefundDetailListViewAdapter adapter;


    private String orderId;//订单ID
    private String tradeNo;//交易号

    /**
     * Read once in getData; its phone number is dialed from the action bar menu.
     */
    private CityModel selectCity;//所选城市

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.refund_detail_activity);
    }

    @Override
    public void setupView() {
        super.setupView();
        // Must run before setAdapter, because it creates the adapter and also starts the first
        // request.
        getData();
        setTitle("退款流程");
        listRefundDetail.setAdapter(adapter);
        listRefundDetail.showOrHideFooter(false);
        listRefundDetail.addFooterView(View.inflate(this, R.layout.footer_refund_detail_view, null));
        listRefundDetail.setOnRefreshListener(new XListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getRefundDetailData();
            }
        });
        // Passes whatever list holds at this moment. It is assigned only when a 200 response
        // arrives.
        adapter.resetData(list);
    }


    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        actionBar.addAction("联系客服", "customerservice", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertMenuDialog.showMenu(RefundDetailActivity.this, "客服工作时间9:00-21:00", "取消", new String[]{"呼叫"}, null, new AlertMenuDialog.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItem(AlertMenuDialog dialog, int position) {
                        // Position 0 is the only menu entry, "呼叫".
                        if (position == 0) {
                            DSUtils.doCall(RefundDetailActivity.this, selectCity.phone);
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取数据
     */
    private void getData() {
        selectCity = cityService().city();
        orderId = getStringParam(ORDERID);
        tradeNo = getStringParam(TRADENO);
        adapter = new RefundDetailListViewAdapter(this);
        getRefundDetailData();
    }

    /**
     * 网络请求获取退款详情数据
     */
    private void getRefundDetailData() {
        // The refresh indicator is stopped as soon as the request starts, not when its response
        // arrives.
        listRefundDetail.stopRefresh();
        SalonLoading.getInstance().getRefundDetailData(this, true, orderId, tradeNo, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String result, boolean isCache) {
                // When CheckUtil treats the exception as present, the callback returns without a
                // toast and without changing the list.
                if (!CheckUtil.isEmpty(e)) {
                    return;
                }
                if (statusCode == 200) {
                    // Each 200 response replaces the whole list rather than appending to it.
                    list = ModelParser.parseModeList(result, RefundProgressModel[].class);
                    adapter.resetData(list);
                } else {
                    ToastUtils.toast("服务器忙");
                }
            }
        });
    }
}
