/*
 * Shows the unused coupons of one deal order, loaded page by page from the order's unused-coupon
 * endpoint, with a footer that opens the used-coupon list. handleArgs takes the order model from
 * the arguments, and both loadCouponlist and the footer read its id. setupView creates the
 * adapter, attaches the footer, adds a 1dp gap between items and installs the adapter. Paging and
 * pull-to-refresh go through the adapter, which calls back into loadCouponlist. Subclasses can
 * supply a different adapter through createAdapter.
 */
package com.evraria.salon.deal;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseRecyclerViewFragment;
import com.evraria.salon.bizutils.JumpUtils;
import com.evraria.salon.coupon.view.CouponListItemView;
import com.evraria.salon.hairdresser.fragment.CouponHairdresserListFragment;
import com.evraria.salon.model.CouponModel;
import com.evraria.salon.model.DealOrderModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.ViewUtils;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;
import com.evraria.salonlibrary.widget.recyclerview.BaseRecyclerViewAdapter;
import com.evraria.salonlibrary.widget.recyclerview.BaseViewHolder;
import com.evraria.salonlibrary.widget.recyclerview.OffsetsItemDecoration;

import java.util.HashMap;
import java.util.Map;

public class BaseDealOrderCouponListFragment extends BaseRecyclerViewFragment {

    DealOrderModel dealOrderModel;

    @Override
    public void handleArgs() {
        dealOrderModel = getSerializableParam("order", DealOrderModel.class);
        String orderId = getStringParam("orderid");
        // A non-empty orderid argument overrides the id carried in the serialized order, so every
        // later request and the footer use it.
        if(!TextUtils.isEmpty(orderId))
            dealOrderModel.orderId = orderId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("套餐内容");
        setHasActionBar(true);
    }

    @Override
    protected boolean canRefresh() {
        return true;
    }

    @Override
    protected void onPullToRefresh() {
        // The adapter exists only after setupView, so a refresh that arrives earlier is ignored.
        if(couponListAdapter != null)
            couponListAdapter.pullToRefresh();
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        // Adds a help action that opens the coupon help page through JumpUtils.
        actionBar.addAction(R.drawable.ic_question_help, "coupon", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JumpUtils.jump2Activity(getContext(), "http://www.salon-app.example/static/Coupon-description/index.html");
            }
        });
    }

    /**
     * setupView attaches this only when it is non-null, so an override returning null removes the
     * footer.
     */
    public View footerView() {
        BaseViewHolder holder = BaseViewHolder.createViewHolder(recyclerView.getContext(), recyclerView, R.layout.simple_text_footer);
        holder.setText(R.id.text, "查看已使用套餐券");
        holder.setOnClickListener(R.id.text, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The used-coupon screen receives only the order id, not the whole order model.
                bundle.putString("orderid", dealOrderModel.orderId);
                startFragment(DealOrderCouponUseListFragment.class, bundle);
            }
        });
        return holder.getConvertView();
    }

    CouponListAdapter couponListAdapter;

    @Override
    public void setupView() {
        super.setupView();
        // The adapter has to exist before the footer is added to it and before the recycler view
        // is given it.
        couponListAdapter = createAdapter();
        View footerView = footerView();
        if(footerView != null)
            couponListAdapter.addFooterView(footerView);
        OffsetsItemDecoration itemDecoration = new OffsetsItemDecoration(1);
        // Items of view type 0 get a 1dp vertical gap and no horizontal offset.
        itemDecoration.registerTypeSpaces(0, new OffsetsItemDecoration.OffsetsCreator() {
            @Override
            public int createVertical(RecyclerView parent, int itemPosition) {
                return DisplayUtils.dip2px(getContext(), 1);
            }

            @Override
            public int createHorizontal(RecyclerView parent, int itemPosition) {
                return 0;
            }
        });
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(couponListAdapter);
    }

    public CouponListAdapter createAdapter() {
        return new CouponListAdapter(getContext());
    }

    public class CouponListAdapter extends BaseRecyclerViewAdapter<CouponModel> {

        public CouponListAdapter(Context context) {
            super(context);
        }

        @Override
        public void loadNextData(int nextIndex, String prevEndIndex) {
            // The numeric paging index is passed on as a string because the request parameters are
            // all strings.
            loadCouponlist("" + nextIndex, prevEndIndex);
        }

        @Override
        public BaseViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
            return BaseViewHolder.createViewHolder(viewGroup.getContext(), viewGroup, R.layout.coupon_list_item_view);
        }

        @Override
        public void onBindItemViewHolder(BaseViewHolder holder, int i, CouponModel model) {
            CouponListItemView listItemView = (CouponListItemView) holder.getConvertView();
            listItemView.setData(model);
            listItemView.setHintTextViewOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logs an analytics event before opening the list of hairdressers the coupon
                    // applies to.
                    GAStatistics.event(getContext(), "MyCouponViewCorreHdListClick", "我的优惠券", "适用范围");
                    Bundle bundle = new Bundle();
                    // The whole coupon model is passed as a serializable argument under the key
                    // coupon.
                    bundle.putSerializable("coupon", model);
                    startFragment(CouponHairdresserListFragment.class, bundle);

                }
            });
            // Rows with status 2 keep the listener but cannot be clicked, so the hint does nothing
            // for them.
            listItemView.setHintTextViewClickable(model.status != 2);
        }

        @Override
        protected String emptyMessage() {
            return "全部已使用";
        }

        @Override
        protected View getEmptyView(ViewGroup container, String emptyMessage) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.coupon_list_empty, container, false);
            ViewUtils.setTextView(view, R.id.text, emptyMessage);
            return view;
        }
    }

    public void loadCouponlist(String nextIndex, String prevEndIndex) {
        Map<String, String> params = new HashMap<>();
        // The order id comes from dealOrderModel, so handleArgs must have run before the first
        // page is requested.
        params.put("orderId", dealOrderModel.orderId);
        params.put("prevEndIndex", prevEndIndex);
        params.put("nextIndex", nextIndex);
        SalonLoading.getInstance().get(getActivity(), "/api/dealgroup/order/couponunuselist", params, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String response, boolean isCache) {
                // Stops the refresh indicator before the response is handled, whatever the
                // outcome.
                refreshComplete();
                BaseListModel<CouponModel> listModel = ModelParser.parseListModel(response, CouponModel.class);
                // On any code other than 200 the parsed page is discarded and the adapter gets
                // null with the flag set.
                if (code == 200)
                    couponListAdapter.appendList(listModel);
                else couponListAdapter.appendList(null, true);
            }
        });
    }
}
