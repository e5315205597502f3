/*
 * Lists the coupons of a deal order that have already been used, built on
 * BaseDealOrderCouponListFragment. It supplies its own adapter, whose empty view always shows a
 * fixed no-used-coupons message. It loads pages from the used-coupon endpoint using the order id
 * and the paging indices, and it supplies no footer.
 */
package com.evraria.salon.deal;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.model.CouponModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public class DealOrderCouponUseListFragment extends BaseDealOrderCouponListFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("已使用套餐券");
    }

    @Override
    public BaseDealOrderCouponListFragment.CouponListAdapter createAdapter() {
        // Returns the used-coupon adapter, whose only change from the base adapter is the empty
        // view below.
        return new UsedCouponListAdapter(getContext());
    }

    public class UsedCouponListAdapter extends BaseDealOrderCouponListFragment.CouponListAdapter {


        public UsedCouponListAdapter(Context context) {
            super(context);
        }

        @Override
        protected View getEmptyView(ViewGroup parent, String message) {
            // The message argument is ignored; the row always shows "暂无已使用套餐券".
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.basic_adapter_empty, parent,false);
            ViewUtils.setTextView(rowView, android.R.id.text1, "暂无已使用套餐券");
            return rowView;
        }
    }


    @Override
    public void loadCouponlist(String nextIndex, String prevEndIndex) {
        Map<String, String> maps = new HashMap<>();
        // dealOrderModel and couponListAdapter are inherited fields; dealOrderModel must already
        // be set when the first page loads.
        maps.put("orderId", dealOrderModel.orderId);
        maps.put("prevEndIndex", prevEndIndex);
        maps.put("nextIndex", nextIndex);
        SalonLoading.getInstance().get(getActivity(), "/api/dealgroup/order/couponusedlist", maps, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String response, boolean cache) {
                // refreshComplete runs before any status check, so the refresh state ends on both
                // success and failure.
                refreshComplete();
                BaseListModel<CouponModel> baseListModel = ModelParser.parseListModel(response, CouponModel.class);
                if (code == 200) {
                    couponListAdapter.appendList(baseListModel);
                } else {
                    // On a non-200 status no items are appended, only the true flag.
                    couponListAdapter.appendList(null, true);
                }
            }
        });
    }

    @Override
    public View footerView() {
        // Returning null supplies no footer view.
        return null;
    }
}
