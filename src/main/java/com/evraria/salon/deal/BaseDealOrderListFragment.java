/*
 * Lists the user's deal orders page by page from the order list endpoint, with the status filter
 * supplied by each subclass through getStatus. The adapter's paging calls loadOrderList, which
 * appends each parsed page or a failure marker. Tapping an item's button opens that order's
 * coupons. Statuses 3 to 6 open DealOrderCouponListFragment for a result under a fresh request
 * code kept in request_code_expired_list; all others open BaseDealOrderCouponListFragment
 * directly. A RESULT_OK answer to that request refreshes the list.
 */
package com.evraria.salon.deal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseRecyclerViewFragment;
import com.evraria.salon.deal.view.DealOrderItemView;
import com.evraria.salon.model.DealOrderModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.UniqueIdGenerator;
import com.evraria.salonlibrary.widget.recyclerview.BaseRecyclerViewAdapter;
import com.evraria.salonlibrary.widget.recyclerview.BaseViewHolder;
import com.evraria.salonlibrary.widget.recyclerview.OffsetsItemDecoration;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseDealOrderListFragment extends BaseRecyclerViewFragment {
    DealOrderListAdapter orderListAdapter;
    /**
     * Holds the code of the latest for-result launch; each new launch replaces it, so only the
     * most recent one triggers a refresh.
     */
    int request_code_expired_list;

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
    protected void onPullToRefresh() {
        if (orderListAdapter != null)
            orderListAdapter.pullToRefresh();
    }

    @Override
    public void setupView() {
        super.setupView();
        // Items of view type 0 get a 10dp vertical gap and no horizontal offset.
        OffsetsItemDecoration itemDecoration = new OffsetsItemDecoration(1);
        itemDecoration.registerTypeSpaces(0, new OffsetsItemDecoration.OffsetsCreator() {
            @Override
            public int createVertical(RecyclerView parent, int itemPosition) {
                return DisplayUtils.dip2px(getContext(), 10);
            }

            @Override
            public int createHorizontal(RecyclerView parent, int itemPosition) {
                return 0;
            }
        });
        recyclerView.addItemDecoration(itemDecoration);
        // The adapter is assigned and installed in one step; onPullToRefresh checks for null in
        // case it runs before this.
        recyclerView.setAdapter(orderListAdapter = new DealOrderListAdapter(getContext()));
    }

    public abstract String getStatus();

    void loadOrderList(String nextIndex, String prevEndIndex) {
        Map<String, String> params = new HashMap<>();
        params.put("prevEndIndex", prevEndIndex);
        params.put("nextIndex", nextIndex);
        // The subclass's status code is what distinguishes, for example, the all-orders list from
        // the usable-orders list.
        params.put("status", getStatus());
        SalonLoading.getInstance().get(getActivity(), "/api/dealgroup/order/listv2", params, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String response, boolean isCache) {
                // Stops the refresh indicator first, so it ends whether or not the request
                // succeeded.
                refreshComplete();
                BaseListModel<DealOrderModel> listModel = ModelParser.parseListModel(response, DealOrderModel.class);
                // On any code other than 200 the parsed page is dropped and the adapter gets null
                // with the flag set.
                if (code == 200)
                    orderListAdapter.appendList(listModel);
                else orderListAdapter.appendList(null, true);
            }
        });
    }

    public class DealOrderListAdapter extends BaseRecyclerViewAdapter<DealOrderModel> {
        public DealOrderListAdapter(Context context) {
            super(context);
        }

        @Override
        public void loadNextData(int nextIndex, String prevEndIndex) {
            loadOrderList("" + nextIndex, prevEndIndex);
        }

        @Override
        public BaseViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
            return BaseViewHolder.createViewHolder(viewGroup.getContext(), viewGroup, R.layout.deal_order_list_item_view);
        }

        @Override
        public void onBindItemViewHolder(BaseViewHolder holder, int i, DealOrderModel model) {
            DealOrderItemView itemView = (DealOrderItemView) holder.getConvertView();
            itemView.setData(model);
            holder.setOnClickListener(R.id.btn, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("order", model);
                    // Statuses 3, 4, 5 and 6 fall through to the same for-result launch.
                    switch (model.status) {
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            // The generated code is stored before the launch, so onActivityResult
                            // can match the reply to this request.
                            startFragmentForResult(DealOrderCouponListFragment.class, bundle, request_code_expired_list = UniqueIdGenerator.getRequestCode());
                            break;
                        default:
                            startFragment(BaseDealOrderCouponListFragment.class, bundle);
                            break;
                    }
                }
            });
        }

        @Override
        protected String emptyMessage() {
            return "您还没有套餐购买记录";
        }
    }

    @Override
    public void onActivityResult(int request, int resulteCode, Intent data) {
        super.onActivityResult(request, resulteCode, data);
        // Results other than RESULT_OK are ignored, so cancelling the coupon screen leaves the
        // list unchanged.
        if (resulteCode != Activity.RESULT_OK) return;
        if (request == request_code_expired_list) {
            onPullToRefresh();
        }
    }
}
