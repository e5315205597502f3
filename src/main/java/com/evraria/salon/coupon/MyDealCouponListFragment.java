/*
 * Lists the user's deal-group coupons as the second child of the coupon tab screen. Its structure
 * mirrors MyCouponListFragment. loadCouponlist pages through the same list endpoint with type "1",
 * and on the first page it posts both counts under the shared MESSAGE_WHAT_COUPON_COUNT key. The
 * adapter links each row's hint to the coupon's hairdresser list, and onClick opens the used or
 * expired deal coupons in UsedAndExpiredCouponListFragment.
 */
package com.evraria.salon.coupon;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.coupon.view.CouponListItemView;
import com.evraria.salon.hairdresser.fragment.CouponHairdresserListFragment;
import com.evraria.salon.model.CouponModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.widget.recyclerview.BaseViewHolder;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * @actionDescribe 我的套餐优惠券
 */
public class MyDealCouponListFragment extends BaseCouponListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasActionBar(true);
        // As in the regular list, disableActionBar follows setHasActionBar(true); the tab host
        // shows the action bar for both children.
        disableActionBar();
    }

    @Override
    public CouponListAdapter createAdapter() {
        return new MyDealCounponListAdpter(getContext());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Bundle bnd = new Bundle();
        // Any view other than expired_coupon keeps status "2"; expired_coupon switches to status
        // "3".
        String title = "\u5df2\u4f7f\u7528\u5957\u9910\u5238", status = "2";
        switch (v.getId()) {
            case R.id.expired_coupon:
                title = "\u5df2\u5931\u6548\u5957\u9910\u5238";
                status = "3";
                break;
        }
        // isdealgroup "1" selects deal coupons; the regular list sends "2" to the same target
        // fragment.
        bnd.putString("isdealgroup", "1");
        bnd.putString("title", title);
        bnd.putString("couponstatus", status);
        startFragment(UsedAndExpiredCouponListFragment.class, bnd);
    }

    public class MyDealCounponListAdpter extends CouponListAdapter {

        public MyDealCounponListAdpter(Context context) {
            super(context);
        }

        @Override
        protected String emptyMessage() {
            return "\u60a8\u76ee\u524d\u6ca1\u6709\u5957\u9910\u5238\u54e6~";
        }

        @Override
        public void onBindItemViewHolder(BaseViewHolder helper, int position, final CouponModel model) {
            super.onBindItemViewHolder(helper, position, model);
            // The cast assumes every row view is a CouponListItemView, as created by the base
            // adapter.
            CouponListItemView _CouponListItemView = (CouponListItemView) helper.getConvertView();
            _CouponListItemView.setHintTextViewOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The analytics labels match those of the regular coupon list.
                    GAStatistics.event(getContext(), "MyCouponViewCorreHdListClick", "\u6211\u7684\u4f18\u60e0\u5238", "\u9002\u7528\u8303\u56f4");
                    Bundle bnd = new Bundle();
                    // The whole CouponModel is passed as a Serializable under "coupon" for
                    // CouponHairdresserListFragment.
                    bnd.putSerializable("coupon", model);
                    startFragment(CouponHairdresserListFragment.class, bnd);
                }
            });
            //状态为2的券不可点击查看适用范围
            _CouponListItemView.setHintTextViewClickable(!(model.status == 2));
        }
    }

    @Override
    public void loadCouponlist(final String nextIndex, final String prevEndIndex) {
        Map<String, String> params = new HashMap<String, String>();
        // type "1" is the only difference from MyCouponListFragment's request; paging values pass
        // through as received.
        params.put("type", "1");
        params.put("status", "1");
        params.put("prevEndIndex", prevEndIndex);
        params.put("nextIndex", nextIndex);
        SalonLoading.getInstance().get(getActivity(), "/api/coupon/pagelist", params, false, false, new SalonRequestCallback() {

            @Override
            public void requestSuccess(final Exception exception, int statusCode, String responseString, final boolean isCache) {
                refreshComplete();
                BaseListModel model = ModelParser.parseListModel(responseString, CouponModel.class);
                if (statusCode == 200) {
                    // Both lists post both counts under the same key on their first page, so
                    // whichever first page arrives last sets the two tab titles.
                    if (nextIndex.equals("0")) {
                        BroadcastMessage message = BroadcastMessage.obtain();
                        message.value = model.getDataValue("normalCouponCount", "");
                        message.value2 = model.getDataValue("dgCouponCount", "");
                        // The key is borrowed from MyCouponListFragment, so the tab host handles
                        // this event exactly like the regular list's.
                        message.what = MyCouponListFragment.MESSAGE_WHAT_COUPON_COUNT;
                        EventBus.getDefault().post(message);
                    }
                    couponListAdapter.appendList(model);
                } else {
                    // A non-200 status appends a null page with the true flag, and the parsed
                    // model goes unused.
                    couponListAdapter.appendList(null, true);
                }
            }
        });
    }


    @Override
    public boolean getBottomLayerVisibility() {
        return true;
    }
}
