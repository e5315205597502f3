/*
 * Lists the coupons offered by one hairdresser and lets the user claim each one. handleArgs reads
 * the hairdresser's id and name from the arguments. loadCouponlist fetches the coupons for that id
 * and appends them to the shared adapter. Tapping the hint on a claimable row posts a claim. On
 * success the coupon model is marked claimed in place and only that row is redrawn.
 */
package com.evraria.salon.coupon;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonObject;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.model.CouponModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SimpleMessageModel;
import com.evraria.salonlibrary.util.ColorUtils;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.widget.recyclerview.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

public class HairCouponListFragment extends BaseCouponListFragment {
    private String hairdresserName;
    private String hairdresserId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title includes hairdresserName, so handleArgs must already have set it when this
        // runs.
        setHasActionBar(true);
        setTitle("适用"+hairdresserName);
    }

    @Override
    public void handleArgs() {
        super.handleArgs();
        hairdresserId = getStringParam("hairdressid");
        hairdresserName = getStringParam("hairdressername");
    }

    @Override
    public CouponListAdapter createAdapter() {
        // Supplies the claim-aware adapter that the base fragment installs in setupView.
        return new HairCounponListAdpter(getContext());
    }

    public class HairCounponListAdpter extends CouponListAdapter {
        public HairCounponListAdpter(Context context) {
            super(context);
        }

        @Override
        public void onBindItemViewHolder(BaseViewHolder holder, int position, final CouponModel couponModel) {
            super.onBindItemViewHolder(holder, position, couponModel);
            // isSend 1 means the coupon can still be claimed and shows a red prompt. Any other
            // value shows grey "claimed" text.
            if(couponModel.isSend == 1) {
                holder.setText(R.id.hint,"立即领取");
                holder.setTextColor(R.id.hint, ColorUtils.parseColor("#ff4c4a"));
            } else {
                holder.setText(R.id.hint,"已领取");
                holder.setTextColor(R.id.hint, ColorUtils.parseColor("#9b9b9b"));
            }
            // isSend is checked when the tap happens. Once a claim succeeds and sets it to 2,
            // further taps do nothing, even before the row is rebound.
            holder.setOnClickListener(R.id.hint, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(couponModel.isSend == 1) {
                        receiveCoupon(couponModel);
                    }
                }
            });
        }

        @Override
        public String emptyMessage() {
            return "暂时没有可领的优惠券";
        }

        /**
         * Finds the model's index in the data list and shifts it by the header count. Example:
         * with 1 header and the model at index 3, adapter position 4 is redrawn. A model not found
         * in the list is ignored.
         */
        public void notifyItemByModel(CouponModel couponModel) {
            int index = list.indexOf(couponModel);
            if(index >= 0) notifyItemChanged(getHeaderViewCount() + index);
        }
    }

    @Override
    public void loadCouponlist(String nextIndex, String prevEndIndex) {
        Map<String,String> param = new HashMap<>();
        param.put("id",hairdresserId);
        SalonLoading.getInstance().get(getActivity(), "/api/coupon/hairdresserCouponList", param, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String response, boolean isCache) {
                // Ends the pull-to-refresh indicator before the status is checked, so it stops on
                // success and on failure.
                refreshComplete();
                BaseListModel<CouponModel> couponModels = ModelParser.parseListModel(response, CouponModel.class);
                if (statusCode == 200) {
                    couponListAdapter.appendList(couponModels);
                } else {
                    couponListAdapter.appendList(null, true);
                }
            }
        });
    }

    public void receiveCoupon(final CouponModel couponModel) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("couponId",couponModel.id);
        jsonObject.addProperty("hairdresserId",hairdresserId);
        SalonLoading.getInstance().post(getActivity(), "/api/hairdresser/sendCoupon", jsonObject, true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String response, boolean isCache) {
                SimpleMessageModel simpleMessageModel = ModelParser.parseModel(response,SimpleMessageModel.class);
                if(simpleMessageModel.isResponseOk(statusCode)) {
                    // Updates the model in place and redraws just that row instead of reloading
                    // the list.
                    couponModel.isSend = 2;
                    ((HairCounponListAdpter)couponListAdapter).notifyItemByModel(couponModel);
                }
                // The server's message is shown as a toast whether or not the claim succeeded.
                ToastUtils.toast(simpleMessageModel.getMsg());
            }
        });
    }
}
