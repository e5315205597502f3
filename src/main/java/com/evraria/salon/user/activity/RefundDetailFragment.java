/*
 * Lists balance refund records with paging and pull-to-refresh. The inner adapter asks for each
 * page through loadNextData, which calls getData. getData requests the page from SalonLoading,
 * parses it into a BaseListModel and appends it, or appends null with a flag on a non-200 status.
 * A footer row opens BalanceRefundProcessActivity. The action bar offers a customer-service menu
 * that dials the city phone.
 */
package com.evraria.salon.user.activity;

import android.content.Intent;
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
import com.evraria.salon.model.BalanceRefundDetailModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.util.DSUtils;
import com.evraria.salonlibrary.adapter.BasicDSAdapter;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.widget.AlertMenuDialog;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

/**
 * 余额退款明细
 */
public class RefundDetailFragment extends BaseListFragment {
    @InjectView(R.id.balance_detail_list)
    private ListView listView;
    /**
     * Created in setupView. onPullToRefresh and getData use it without a null check, so both rely
     * on setupView having run.
     */
    private BalanceRefundDetailAdapter adaper;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasActionBar(true);
    }


    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.balance_detail_fragment, container, false);
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        setTitle("余额明细");
        actionBar.addAction("联系客服", "call", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertMenuDialog.showMenu(getActivity(), "客服工作时间9:00-21:00", "取消", new String[]{"呼叫"}, null, new AlertMenuDialog.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItem(AlertMenuDialog dialog, int index) {
                        if (index == 0) {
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
        adaper = new BalanceRefundDetailAdapter();
        View footerView = View.inflate(getActivity(), R.layout.footer_balance_detail, null);
        // The footer is added before setAdapter, which ListView requires on older Android
        // versions.
        listView.addFooterView(footerView);
        TextView tvFooter = (TextView) footerView.findViewById(R.id.tv_balance_detail_refund);
        tvFooter.setText("查看退款流程");
        listView.setAdapter(adaper);
        // The whole footer view is clickable, not only its text, and each tap starts a new
        // refund-process screen.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), BalanceRefundProcessActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onPullToRefresh() {
        adaper.pullToRefresh();
    }

    class BalanceRefundDetailAdapter extends BasicDSAdapter<BalanceRefundDetailModel> {
        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            BalanceRefundDetailModel model = (BalanceRefundDetailModel) getItem(position);
            ConsumeHolder holder = null;
            // When CheckUtil reports no recycled view, a row is inflated and the holder is
            // injected and stored as the tag. Otherwise the holder is read back from the tag, so
            // the field lookups run once per row view.
            if (CheckUtil.isEmpty(convertView)) {
                holder = new ConsumeHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.consumption_recharge_detail_item, parent, false);
                InjectUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ConsumeHolder) convertView.getTag();
            }
            // The recharge-row layout is reused here: the number field shows the refund status,
            // the amount field shows the amount, and the time field shows the apply time.
            holder.tv_rechare_num.setText(model.getRefundStatus());
            // The amount is concatenated raw after the yuan sign, without the DSUtils.formatPrice
            // formatting used elsewhere.
            holder.tv_rechare_num_txt.setText("¥"+model.getRefundAmount());
            holder.tv_rechare_time.setText("申请时间：" + model.getApplyTime());
            // The tip is hidden on every bind, so no row of this list ever shows it.
            holder.tv_rechare_tip.setVisibility(View.GONE);
            return convertView;
        }

        @Override
        public void loadNextData(final int nextIndex, final String prevEndIndex) {
            // nextIndex and prevEndIndex pass unchanged into the request.
            getData(nextIndex, prevEndIndex);
        }
    }

    private void getData(final int nextIndex, final String prevEndIndex) {
        SalonLoading.getInstance().getBalanceRefundDetail(getActivity(), false, nextIndex, prevEndIndex, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String content, boolean isFromCache) {
                // Runs first on every response, so the refresh indicator stops even when the
                // request fails.
                refreshComplete();
                // Parsed before the status check, but the result is only used on 200.
                BaseListModel<BalanceRefundDetailModel> modelBaseListModel = ModelParser.parseListModel(content, BalanceRefundDetailModel.class);
                if (statusCode == 200) {
                    adaper.appendList(modelBaseListModel);
                } else {
                    // On any non-200 status the parsed model is discarded, and appendList gets
                    // null with true instead.
                    adaper.appendList(null, true);
                }
            }
        });
    }

    /**
     * Caches the four TextViews of one row, filled by InjectUtils from the ids in its annotations.
     */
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

    @Override
    protected boolean canRefresh() {
        // Turns on pull-to-refresh for this list, which leads to onPullToRefresh and the adapter's
        // pullToRefresh.
        return true;
    }


}
