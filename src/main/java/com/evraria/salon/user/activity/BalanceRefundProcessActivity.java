/*
 * Lists the steps of a balance refund as loaded from the server. Rows have no dividers and a
 * footer below them, and an action-bar button offers a call to customer service. The adapter's
 * loadNextData issues a request with no paging arguments, and pull-to-refresh is passed to
 * adapter.pullToRefresh.
 */
package com.evraria.salon.user.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseListActivity;
import com.evraria.salon.model.RefundProgressModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.util.DSUtils;
import com.evraria.salonlibrary.adapter.BasicDSAdapter;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.widget.AlertMenuDialog;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

/**
 * 余额退款页面
 */
public class BalanceRefundProcessActivity extends BaseListActivity {

    private RefundProcessAdapter adapter;

    @Override
    public void setupView() {
        adapter = new RefundProcessAdapter();
        // The footer is added before setAdapter; older ListView versions accept footers only
        // before an adapter is set.
        mListView.addFooterView(View.inflate(this, R.layout.footer_refund_detail_view, null));
        //去除分割线
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mListView.setAdapter(adapter);
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.addAction(
                "联系客服",
                "call",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AlertMenuDialog.showMenu(BalanceRefundProcessActivity.this, "客服工作时间9:00-21:00", "取消", new String[]{"呼叫"}, null, new AlertMenuDialog.OnMenuItemClickListener() {
                            @Override
                            public void onMenuItem(AlertMenuDialog dialog, int which) {
                                if (which == 0) {
                                    // Dials the phone from cityService, not any number shown on
                                    // this screen.
                                    DSUtils.doCall(BalanceRefundProcessActivity.this,cityService().phone());
                                }
                            }
                        });
                    }
                });
    }

    private void getRefundDetailData() {
        SalonLoading.getInstance().getBalanceRefundProgerss(this, true, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception exception, int statusCode, String result, boolean isFromCache) {
                // Called before the status check, so the refresh indicator ends on both paths.
                refreshComplete();
                BaseListModel list = ModelParser.parseListModel(result, RefundProgressModel.class);
                if(statusCode == 200) {
                    // On any status other than 200, appendList is called with null and true
                    // instead of a list.
                    adapter.appendList(list);
                }else {
                    adapter.appendList(null, true);
                }
            }
        });
    }

    @Override
    protected void onPullToRefresh() {
        adapter.pullToRefresh();
    }

    @Override
    protected boolean canRefresh() {
        return true;
    }

    /**
     * 适配器
     */
    class RefundProcessAdapter extends BasicDSAdapter<RefundProgressModel> {

        @Override
        public void loadNextData(int nextIndex, String prevEndIndex) {
            getRefundDetailData();
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as given, and a new one is inflated only when none is
            // passed. The child views are looked up again on every call.
            if (CheckUtil.isEmpty(convertView)) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.refunddetail_item_view,
                        parent, false);
            }
            TextView txt_step_num = (TextView) convertView.findViewById(R.id.txt_step_num);
            TextView txt_step_status = (TextView) convertView.findViewById(R.id.txt_step_status);
            TextView txt_step_desc = (TextView) convertView.findViewById(R.id.txt_step_desc);

            View view_step = convertView.findViewById(R.id.view_step);
            View view_step_firstitem = convertView.findViewById(R.id.view_step_firstitem);
            // Visibility is set both ways because rows are recycled. A row first used at position
            // 0 would otherwise keep this marker at later positions.
            if (position == 0) {
                view_step_firstitem.setVisibility(View.VISIBLE);
            } else {
                view_step_firstitem.setVisibility(View.GONE);
            }

            // The step number is turned into a String because setText with an int would be treated
            // as a resource id.
            txt_step_num.setText(list.get(position).getStep() + "");
            txt_step_status.setText(list.get(position).getStepName());

            // Each description is followed by a newline, so ["a","b"] gives "a\nb\n", and an empty
            // list gives an empty string.
            String stepDescs = "";
            for (int i = 0; i < list.get(position).getStepDescs().size(); i++) {
                stepDescs += list.get(position).getStepDescs().get(i) + "\n";
            }

            txt_step_desc.setText(stepDescs);

            // Every row gets the same red step colour and black text, whatever the step's status.
            view_step.setBackgroundColor(getResources().getColor(R.color.main_color_red_color));
            txt_step_desc.setTextColor(getResources().getColor(R.color.main_text_black_color));
            txt_step_status.setTextColor(getResources().getColor(R.color.main_text_black_color));
            txt_step_num.setBackgroundResource(R.drawable.refunddetail_red);

            return convertView;
        }
    }
}
