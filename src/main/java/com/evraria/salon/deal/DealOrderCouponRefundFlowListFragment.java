/*
 * Shows a paged list of refund progress steps for one deal order, with a fixed footer row holding
 * a contact note. The order model arrives as an argument in handleArgs. setupView builds the
 * footer text view and attaches the adapter. Whenever the adapter's loadNextData is invoked, it
 * calls getRefundData, which sends the paging indices plus the order's id and trade number and
 * appends the parsed page. An action bar item opens a menu that can phone the city service number.
 */
package com.evraria.salon.deal;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseRecyclerViewFragment;
import com.evraria.salon.deal.view.DealOrderCouponRefundFlowItemView;
import com.evraria.salon.model.DealOrderModel;
import com.evraria.salon.model.RefundProgressModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.util.DSUtils;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.widget.AlertMenuDialog;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;
import com.evraria.salonlibrary.widget.recyclerview.BaseRecyclerViewAdapter;
import com.evraria.salonlibrary.widget.recyclerview.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

public class DealOrderCouponRefundFlowListFragment extends BaseRecyclerViewFragment {

    DealOrderCouponRefundFlowAdapter dealOrderCouponRefundFlowAdapter;
    DealOrderModel dealOrderModel;
    TextView footView;

    @Override
    public void handleArgs() {
        super.handleArgs();
        // dealOrderModel must be non-null before getRefundData runs, because every request reads
        // its orderId and tradeNo. DealOrderCouponRefundFragment puts its model in the bundle
        // under this same key.
        dealOrderModel = getSerializableParam("dealordermodel", DealOrderModel.class);
    }

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup viewGroup) {
        return inflater.inflate(R.layout.deal_order_coupon_refund_flow_list_fragment, viewGroup, false);
    }

    @Override
    public void onCreateActionBar(DSActionBar dsActionBar) {
        super.onCreateActionBar(dsActionBar);
        setHasActionBar(true);
        setTitle("退款流程");
        // The menu opened here has a single entry, "呼叫", so position 0 is the only case handled
        // below.
        dsActionBar.addAction("联系客服", "customerservice", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertMenuDialog.showMenu(getActivity(), "客服工作时间9:00-21:00", "取消", new String[]{"呼叫"}, null, new AlertMenuDialog.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItem(AlertMenuDialog dialog, int pos) {
                        switch (pos) {
                            case 0:
                                // Dials the number that cityService reports, only after the user
                                // picks the call entry.
                                DSUtils.doCall(getActivity(), cityService().phone());
                                break;
                        }


                    }
                });
            }
        });
    }

    @Override
    public void setupView() {
        super.setupView();
        // The footer is created once and reused for every response. It is full width (-1 is
        // MATCH_PARENT), 100 dp tall and padded 20 dp on the left and top only.
        footView = new TextView(getActivity());
        footView.setLayoutParams(new RecyclerView.LayoutParams(-1, DisplayUtils.dip2px(getActivity(), 100)));
        int dp20 = DisplayUtils.dip2px(getActivity(), 20);

        footView.setPadding(dp20, dp20, 0, 0);
        footView.setBackgroundColor(getResources().getColor(R.color.text_color_white));
        footView.setTextColor(getResources().getColor(R.color.text_color_weak));
        footView.setText("如有其它异常情况,请联系蓝莓客服");
        // The adapter field is assigned and attached in one step. getRefundData appends into this
        // field, so paging must not start before setupView.
        recyclerView.setAdapter(dealOrderCouponRefundFlowAdapter = new DealOrderCouponRefundFlowAdapter(getActivity()));

    }


    /**
     * Both indices come straight from the adapter's paging callback. nextIndex is turned into a
     * string by concatenation, so 0 is sent as "0".
     */
    private void getRefundData(int nextIndex, final String prevEndIndex) {
        Map<String, String> maps = new HashMap<>();
        maps.put("nextIndex", "" + nextIndex);
        maps.put("prevEndIndex", prevEndIndex);
        maps.put("orderId", dealOrderModel.orderId);
        maps.put("tradeNo", dealOrderModel.tradeNo);

        SalonLoading.getInstance().get(getActivity(), "/api/dealgroup/order/refundflow", maps, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String response, boolean cache) {
                // The response is parsed before the status check, but the result is used only when
                // code is 200.
                BaseListModel<RefundProgressModel> baseListModel = ModelParser.parseListModel(response, RefundProgressModel.class);
                if (code == 200) {
                    dealOrderCouponRefundFlowAdapter.appendList(baseListModel);
                } else {
                    // On any other status the adapter gets no list and a true flag instead of
                    // parsed data.
                    dealOrderCouponRefundFlowAdapter.appendList(null, true);
                }
                // The same footView instance is handed to the adapter after every response,
                // whatever the status code.
                dealOrderCouponRefundFlowAdapter.addFooterView(footView);
            }

        });
    }


    /**
     * Binds each RefundProgressModel to an item view and routes paging requests back to the
     * fragment.
     */
    private class DealOrderCouponRefundFlowAdapter extends BaseRecyclerViewAdapter<RefundProgressModel> {

        public DealOrderCouponRefundFlowAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
            return BaseViewHolder.createViewHolder(viewGroup.getContext(), R.layout.deal_order_coupon_refund_flow_item_view);

        }

        @Override
        public void onBindItemViewHolder(BaseViewHolder baseViewHolder, int i, RefundProgressModel refundProgressModel) {
            // The cast relies on the root of deal_order_coupon_refund_flow_item_view being a
            // DealOrderCouponRefundFlowItemView.
            DealOrderCouponRefundFlowItemView itemView = (DealOrderCouponRefundFlowItemView) baseViewHolder.getConvertView();
            itemView.setData(refundProgressModel);
        }


        @Override
        public void loadNextData(int nextIndex, String prevEndIndex) {
            // Every page request therefore goes through getRefundData with the adapter's own
            // paging values.
            getRefundData(nextIndex, prevEndIndex);

        }
    }


}
