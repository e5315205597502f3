/*
 * Shows a paged list of the customer's balance movements, one row per consumption or recharge
 * entry, with an action-bar button that dials customer service after a confirmation dialog. The
 * list adapter asks for each page through loadNextData, which calls getData. The request callback
 * stops the refresh indicator and appends the parsed page, or appends null with the flag set on a
 * non-200 code. Pull-to-refresh is passed to the adapter, so all loading goes through the
 * adapter's paging hook.
 */
package com.evraria.salon.user.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseListFragment;
import com.evraria.salon.model.ConsumptionRechargeDetailModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.util.DSUtils;
import com.evraria.salonlibrary.adapter.BasicDSAdapter;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.widget.AlertMenuDialog;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

public class ConsumptionRechargeDetailFragment extends BaseListFragment {
    @InjectView(R.id.balance_detail_list)
    private  ListView listView;
    private BalanceDetailAdapter adaper;
    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.balance_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Turns on the action bar that onCreateActionBar fills with the title and the
        // customer-service action.
        setHasActionBar(true);
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        setTitle("余额明细");
        actionBar.addAction("联系客服", "call", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = "客服工作时间9:00-21:00";
                // The dialog lists a single menu entry, so only index 0 dials. The number is read
                // from cityService() at the moment of the tap.
                AlertMenuDialog.showMenu(getActivity(), msg, "取消",
                        new String[]{"呼叫"}, null, new AlertMenuDialog.OnMenuItemClickListener() {
                            @Override
                            public void onMenuItem(AlertMenuDialog dialog, int index) {
                                if (0 == index) {
                                    DSUtils.doCall(getActivity(), cityService().phone());
                                }
                            }
                        });
            }
        });
    }

    @Override
    public void setupView() {
        super.setupView();
        // The adapter is created here, after the ListView has been injected. It must exist before
        // onPullToRefresh or any request callback touches adaper.
        adaper = new BalanceDetailAdapter();
        listView.setAdapter(adaper);
    }

    @Override
    protected void onPullToRefresh() {
        adaper.pullToRefresh();
    }

    class BalanceDetailAdapter extends BasicDSAdapter<ConsumptionRechargeDetailModel> {

        @Override
        protected String emptyMessage() {
            return "没有消费及充值明细";
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A new view and holder are made only when convertView is empty;
            // otherwise the holder kept in the tag is reused, so every field below must be set on
            // each call.
            ConsumptionRechargeDetailModel balanceDetailModel = (ConsumptionRechargeDetailModel) getItem(position);
            ConsumeHolder holder;
            if (CheckUtil.isEmpty(convertView)) {
                holder = new ConsumeHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.consumption_recharge_detail_item, parent, false);
                InjectUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ConsumeHolder) convertView.getTag();
            }
            holder.tv_rechare_num_txt.setText(balanceDetailModel.getTitle());
            holder.tv_rechare_time.setText(balanceDetailModel.getConsumeTime());
            // Visibility is set in both branches because a recycled row may still show a previous
            // entry's comment.
            if (CheckUtil.isEmpty(balanceDetailModel.getConsumeComment())) {
                holder.tv_rechare_tip.setVisibility(View.GONE);
            } else {
                holder.tv_rechare_tip.setText(balanceDetailModel.getConsumeComment());
                holder.tv_rechare_tip.setVisibility(View.VISIBLE);
            }
            // An accountType of 1 is shown as an outflow with a '-' prefix in dark grey, and any
            // other value gets '+' in green. For example, an amount of 50 with type 1 reads '-50'.
            if (balanceDetailModel.getAccountType() == 1) {
                holder.tv_rechare_num.setText("-" + balanceDetailModel.getConsumeAmount());
                holder.tv_rechare_num.setTextColor(Color.parseColor("#333333"));
            } else {
                holder.tv_rechare_num.setText("+" + balanceDetailModel.getConsumeAmount());
                holder.tv_rechare_num.setTextColor(Color.parseColor("#00c024"));
            }
            return convertView;
        }

        @Override
        public void loadNextData(int pageNum, String maxId) {
            getData(pageNum, maxId);
        }
    }

    static class ConsumeHolder {
        @InjectView(R.id.tv_rechare_num)
        TextView tv_rechare_num;
        @InjectView(R.id.tv_rechare_num_txt)
        TextView tv_rechare_num_txt;
        @InjectView(R.id.tv_rechare_time)
        TextView tv_rechare_time;
        @InjectView(R.id.tv_rechare_tip)
        TextView tv_rechare_tip;
    }

    private void getData(int page, String maxId) {
        SalonLoading.getInstance().getConsumptionRechargeDetail(getActivity(), false, page, maxId, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String jsonObject, boolean local) {
                // refreshComplete runs first on every response, so the pull-to-refresh indicator
                // stops whether the call succeeded or not.
                refreshComplete();
                BaseListModel<ConsumptionRechargeDetailModel> consumptionrechargeDetails = ModelParser.parseListModel(jsonObject, ConsumptionRechargeDetailModel.class);
                if (code == 200) {
                    adaper.appendList(consumptionrechargeDetails);
                } else {
                    // On any non-200 code the parsed body is discarded, and null is appended with
                    // the flag set instead.
                    adaper.appendList(null, true);
                }
            }
        });
    }

    @Override
    protected boolean canRefresh() {
        return true;
    }
}
