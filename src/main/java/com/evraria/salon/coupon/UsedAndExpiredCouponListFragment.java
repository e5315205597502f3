/*
 * Shows a titled list of coupons filtered by a type and a status taken from the fragment's
 * arguments, loaded page by page from the coupon page-list endpoint. setTitle in onCreate relies
 * on handleArgs having already filled title. The adapter from createAdapter hides each row's hint
 * and builds its empty message from the same title. loadCouponlist sends the paging cursors and
 * appends each parsed page, or a failure marker, to the shared adapter.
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

public class UsedAndExpiredCouponListFragment extends BaseCouponListFragment {

    String title;
    String isDealGroup, couponStatus;

    /**
     * The argument strings are kept unchanged and later sent as the request's type and status
     * parameters.
     */
    @Override
    public void handleArgs() {
        super.handleArgs();
        title = getStringParam("title");
        isDealGroup = getStringParam("isdealgroup");
        couponStatus = getStringParam("couponstatus");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasActionBar(true);
        setTitle(title);
    }

    @Override
    public CouponListAdapter createAdapter() {
        return new InvilidCounponListAdpter(getContext());
    }

    public class InvilidCounponListAdpter extends CouponListAdapter {
        public InvilidCounponListAdpter(Context context) {
            super(context);
        }

        @Override
        public void onBindItemViewHolder(BaseViewHolder holder, int i, CouponModel model) {
            super.onBindItemViewHolder(holder, i, model);
            // INVISIBLE rather than GONE keeps the hint's layout space, so rows keep the height of
            // the shared item layout.
            ViewUtils.setVisibility(holder.getConvertView(), R.id.hint, View.INVISIBLE);
        }

        @Override
        protected String emptyMessage() {
            // The empty message embeds the screen title, so it names the same coupon category the
            // list shows.
            return "您目前没有" + title + "～";
        }
    }

    @Override
    public void loadCouponlist(String nextIndex, String prevEndIndex) {
        Map<String, String> params = new HashMap<>();
        params.put("type", isDealGroup);
        params.put("status", couponStatus);
        params.put("prevEndIndex", prevEndIndex);
        params.put("nextIndex", nextIndex);
        SalonLoading.getInstance().get(getActivity(), "/api/coupon/pagelist", params, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String response, boolean isCache) {
                // Called before the code is checked, so the refresh indicator stops on success and
                // failure alike.
                refreshComplete();
                BaseListModel<CouponModel> listModel = ModelParser.parseListModel(response, CouponModel.class);
                // The body is parsed before the status check; on any code other than 200 the
                // parsed list is dropped and the adapter gets null with the flag set.
                if (code == 200)
                    couponListAdapter.appendList(listModel);
                else couponListAdapter.appendList(null, true);
            }
        });
    }
}
