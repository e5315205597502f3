/*
 * Lists the user's regular coupons as one child of the coupon tab screen. loadCouponlist fetches
 * pages from the paged list endpoint, and on the first page it also posts both coupon counts over
 * EventBus so the tab host can title its tabs. The adapter lets each row's hint open the
 * hairdressers for that coupon, and onClick opens the used or expired list with the arguments that
 * UsedAndExpiredCouponListFragment is given. setupView shows exchangeLayer, and
 * getBottomLayerVisibility returns true.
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
 * @actionDescribe 我的优惠券
 */
public class MyCouponListFragment extends BaseCouponListFragment {

    /**
     * The tab host compares incoming events with this key, and MyDealCouponListFragment posts
     * under it too, so all three must keep the same value.
     */
    public static final String MESSAGE_WHAT_COUPON_COUNT = "message_WHat_Coupon_COunt";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasActionBar(true);
        // disableActionBar follows setHasActionBar(true); the host above this child already shows
        // the action bar with the tab switch.
        disableActionBar();
    }

    @Override
    public CouponListAdapter createAdapter() {
        return new MyCounponListAdpter(getContext());
    }

    @Override
    public void setupView() {
        super.setupView();
        exchangeLayer.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadCouponlist(final String nextIndex, String prevEndIndex) {
        Map<String, String> params = new HashMap<String, String>();
        // type "2" is the only difference from the deal list's request to the same endpoint, which
        // sends type "1".
        params.put("type", "2");
        params.put("status", "1");
        params.put("prevEndIndex", prevEndIndex);
        params.put("nextIndex", nextIndex);
        SalonLoading.getInstance().get(getActivity(), "/api/coupon/pagelist", params, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(final Exception exception, int statusCode, String responseString, final boolean isCache) {
                refreshComplete();
                BaseListModel model = ModelParser.parseListModel(responseString, CouponModel.class);
                if (statusCode == 200) {
                    // Only the first page, nextIndex "0", reports counts, so loading more pages
                    // does not resend them; a missing count defaults to "", which the host shows
                    // as a bare label.
                    if (nextIndex.equals("0")) {
                        BroadcastMessage message = BroadcastMessage.obtain();
                        message.value = model.getDataValue("normalCouponCount", "");
                        message.value2 = model.getDataValue("dgCouponCount", "");
                        message.what = MESSAGE_WHAT_COUPON_COUNT;
                        EventBus.getDefault().post(message);
                    }
                    couponListAdapter.appendList(model);
                } else {
                    // On any non-200 status a null page is appended with the true flag instead of
                    // parsed data.
                    couponListAdapter.appendList(null, true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Bundle bnd = new Bundle();
        // Every click that reaches here uses status "2" unless the view is expired_coupon, which
        // switches to status "3"; any other view id opens the status "2" list.
        String title = "\u5df2\u4f7f\u7528\u4f18\u60e0\u5238", status = "2";
        switch (v.getId()) {
            case R.id.expired_coupon:
                title = "\u5df2\u5931\u6548\u4f18\u60e0\u5238";
                status = "3";
                break;
        }
        // isdealgroup "2" asks for regular coupons, in contrast to "1" sent by
        // MyDealCouponListFragment.
        bnd.putString("isdealgroup", "2");
        bnd.putString("title", title);
        bnd.putString("couponstatus", status);
        startFragment(UsedAndExpiredCouponListFragment.class, bnd);
    }

    public class MyCounponListAdpter extends CouponListAdapter {
        public MyCounponListAdpter(Context context) {
            super(context);
        }

        @Override
        protected String emptyMessage() {
            return "\u60a8\u76ee\u524d\u6ca1\u6709\u4f18\u60e0\u5238\u54e6~";
        }

        @Override
        public void onBindItemViewHolder(BaseViewHolder helper, int position, final CouponModel model) {
            super.onBindItemViewHolder(helper, position, model);
            CouponListItemView _CouponListItemView = (CouponListItemView) helper.getConvertView();
            _CouponListItemView.setHintTextViewOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GAStatistics.event(getContext(), "MyCouponViewCorreHdListClick", "\u6211\u7684\u4f18\u60e0\u5238", "\u9002\u7528\u8303\u56f4");
                    Bundle bnd = new Bundle();
                    // model is captured per bind, so each row's listener opens the hairdresser
                    // list for its own coupon.
                    bnd.putSerializable("coupon", model);
                    startFragment(CouponHairdresserListFragment.class, bnd);
                }
            });
            //状态为2的券不可点击查看适用范围
            _CouponListItemView.setHintTextViewClickable(!(model.status == 2));
        }
    }

    @Override
    public boolean getBottomLayerVisibility() {
        return true;
    }
}
