/*
 * Shows the deal-group coupons that are no longer valid, built on the shared list screen of
 * BaseCouponListFragment. It overrides the base hooks: createAdapter supplies an adapter that
 * hides each row's hint, and loadCouponlist requests one page from the invalid-list endpoint and
 * appends the parsed result to couponListAdapter.
 */
package com.evraria.salon.coupon;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.model.CouponModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.ViewUtils;
import com.evraria.salonlibrary.widget.recyclerview.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

public class InvalidDealCouponListFragment extends BaseCouponListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasActionBar(true);
        setTitle("\u5df2\u5931\u6548\u5957\u9910\u5238");
    }

    @Override
    public CouponListAdapter createAdapter() {
        return new InvilidDealCounponListAdpter(getContext());
    }

    /**
     * Reuses the CouponListAdapter row binding and changes only the hint visibility and the
     * empty-list text.
     */
    public class InvilidDealCounponListAdpter extends CouponListAdapter {

        public InvilidDealCounponListAdpter(Context context) {
            super(context);
        }

        @Override
        public void onBindItemViewHolder(BaseViewHolder helper, int position, CouponModel model) {
            super.onBindItemViewHolder(helper, position, model);
            // INVISIBLE rather than GONE keeps the hint's space in the layout, so row layout does
            // not shift compared with other coupon lists.
            ViewUtils.setVisibility(helper.getConvertView(), R.id.hint, View.INVISIBLE);//已失效的优惠券屏蔽掉可用套餐
        }

        @Override
        protected String emptyMessage() {
            return "\u60a8\u76ee\u524d\u6ca1\u6709\u5df2\u5931\u6548\u7684\u5957\u9910\u5238\uff5e";
        }
    }

    @Override
    public void loadCouponlist(String nextIndex, final String prevEndIndex) {
        Map<String, String> params = new HashMap<String, String>();
        // isDealGroup "1" marks this request as one for deal-group coupons; the two index values
        // pass the paging cursor through unchanged.
        params.put("isDealGroup", "1");
        params.put("prevEndIndex", prevEndIndex);
        params.put("nextIndex", nextIndex);
        SalonLoading.getInstance().get(getActivity(), "/api/coupon/invalidList", params, false, false, new SalonRequestCallback() {

            @Override
            public void requestSuccess(final Exception exception, int statusCode, String responseString, final boolean isCache) {
                // refreshComplete runs before the status check, so the refresh state ends on
                // success and failure alike.
                refreshComplete();
                BaseListModel model = ModelParser.parseListModel(responseString, CouponModel.class);
                // Any status other than 200 appends a null page with the true flag, and the parsed
                // model is then left unused.
                if (statusCode == 200) {
                    couponListAdapter.appendList(model);
                } else {
                    couponListAdapter.appendList(null, true);
                }
            }
        });
    }

}
