/*
 * Shows the wallet balance and a list of recommended recharge packages, with links to the recharge
 * instructions, the balance history and a balance refund. The wallet arrives in the WALLET intent
 * extra and fills the header at once. The adapter's loadNextData then calls getData, which fetches
 * the wallet and the package list again in two separate requests. Tapping a package opens its
 * payment screen, and stack-back messages for a finished recharge or refund reload the page. Taps
 * on these entries are reported through dot.
 */
package com.evraria.salon.user.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseListActivity;
import com.evraria.salon.model.DealCardModel;
import com.evraria.salon.model.WalletModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.util.DSUtils;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.adapter.BasicDSAdapter;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.eventbusext.StackBackMessage;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.Log;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

import java.util.HashMap;

/**
 * 我的余额
 */
public class MyBalanceActivity extends BaseListActivity {

    private TextView tv_header_balance_num;//余额
    private TextView tv_header_balance_give;//赠送金额
    private WalletModel wm;//钱包信息model
    private TextView tv_recharge_instructions;//充值说明

    /**
     * The intent extra key under which callers pass the WalletModel that handIntentArgs reads.
     */
    public final static String WALLET = "wallet";
    public final static String MESSAGE_WHAT_MY_BALANCE_CHANGED = "MY_walleT_baLance_changeD";
    private RechargeRecommendListAdapter adapter;
    private LinearLayout rechargeLayout;

    @Override
    public void setupView() {
        super.setupView();

        setTitle("我的余额");
        // Header and footer are added before setAdapter, so they scroll with the package rows and
        // shift adapter positions by one header.
        View header = View.inflate(this, R.layout.header_balance_detail, null);
        View footer = View.inflate(this, R.layout.footer_balance_detail, null);

        rechargeLayout=(LinearLayout)header.findViewById(R.id.recharge_layout);
        tv_header_balance_num = (TextView) header.findViewById(R.id.tv_header_balance_num);
        tv_header_balance_give = (TextView) header.findViewById(R.id.tv_header_balance_give);
        tv_recharge_instructions = (TextView) header.findViewById(R.id.tv_recharge_instructions);
        mListView.addHeaderView(header);
        mListView.addFooterView(footer);
        mListView.setDividerHeight(0);
        mListView.setDivider(null);
        adapter = new RechargeRecommendListAdapter();
        mListView.setAdapter(adapter);

        // Fills the header from the wallet passed in the intent, before any network data arrives.
        setView();

        tv_recharge_instructions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dot("我的", "充值说明", "MyBalanceOperationClick");
                Intent intent = new Intent(MyBalanceActivity.this, RechargeDescriptionActivity.class);
                MyBalanceActivity.this.startActivity(intent);
            }
        });
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refund screen opens only when the gross amount is above zero; 0 or a
                // negative amount shows a toast instead.
                if (wm.getGrossAmount() <= 0) {
                    ToastUtils.toast("暂时没有可退的余额！");
                    return;
                }
                dot("我的余额", "申请余额退款", "MyBalanceOperationClick");
                Intent intent = new Intent(MyBalanceActivity.this, BalanceRefundActivity.class);
                MyBalanceActivity.this.startActivity(intent);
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

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        actionBar.addAction("余额明细", "balancedetail", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyBalanceActivity.this, BalanceDetailActivity.class);
                MyBalanceActivity.this.startActivity(intent);
                dot("我的余额", "余额明细", "MyBalanceOperationClick");
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition takes the header into account. The instanceof check skips taps on the
        // header and footer, which do not yield a DealCardModel.
        Object object = parent.getItemAtPosition(position);
        if (object instanceof DealCardModel) {
            DealCardModel dealCardModel = (DealCardModel) object;
            dot("充值套餐", dealCardModel.getName(), "MyBalanceTopUpSetClick");
            Log.d(dealCardModel.toString());
            Intent intent = new Intent(this, PayDealCardActivity.class);
            // Passing the model as an extra requires DealCardModel to be Serializable or
            // Parcelable.
            intent.putExtra("deal_card_model", dealCardModel);
            startActivity(intent);
        }
    }

    @Override
    public boolean handIntentArgs() {
        // Returns true even when no wallet extra was given; setView then leaves the header
        // untouched while wm is empty.
        wm = getSerializableParam(WALLET, WalletModel.class);
        return true;
    }

    private void getData() {
        // Both requests are sent at once, and their callbacks may arrive in either order. Only the
        // package-list callback stops the refresh indicator.
        SalonLoading.getInstance().getMyWallet(MyBalanceActivity.this, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String jsonObject, boolean local) {
                // wm is replaced only on a 200 code. Otherwise only the returned message is
                // shown.
                WalletModel model = ModelParser.parseModel(jsonObject, WalletModel.class);
                if (code == 200) {
                    wm = model;
                    setView();
                } else {
                    ToastUtils.toast(model.getMsg());
                }
            }
        });

        SalonLoading.getInstance().getRecommendRechargeList(this, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String jsonObject, boolean local) {
                refreshComplete();
                BaseListModel<DealCardModel> dealCardModels = ModelParser.parseListModel(jsonObject, DealCardModel.class);
                if (code == 200) {
                    adapter.appendList(dealCardModels);
                    // The recharge section in the header is hidden when the server returns an
                    // empty package list, and shown otherwise.
                    if(dealCardModels.getList().size()==0){
                        rechargeLayout.setVisibility(View.GONE);
                    }else{
                        rechargeLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A non-200 code appends null with the flag set and leaves the rechargeLayout
                    // visibility unchanged.
                    adapter.appendList(null, true);
                }
            }
        });

    }

    private void setView() {
        // The guard is needed because wm may be absent from the intent. The gross amount is
        // formatted by DSUtils.formatPrice, while the gift amount is shown as the server's own
        // text.
        if (!CheckUtil.isEmpty(wm)) {
            tv_header_balance_num.setText(
                    DSUtils.formatPrice(wm.getGrossAmount())
            );
            tv_header_balance_give.setText(wm.getGiftAmountDesc());
        }
    }

    @Override
    public boolean canBack() {
        GAStatistics.event(this, "MyBalanceGoBackClick");
        return super.canBack();
    }

    @Override
    public void onStackBack(StackBackMessage message) {
        // Message names are compared exactly, including their mixed case. After a refund the list
        // reloads and BalanceDetailActivity opens with tab_index 1.
        if ("message_What_RECHarGe".equals(message.what)) {//充值成功
            onPullToRefresh();
        } else if ("messAge_whAt_Balance_Refund".equals(message.what)) {//申请退款成功
            onPullToRefresh();
            Intent it = new Intent(this, BalanceDetailActivity.class);
            it.putExtra("tab_index", 1);
            startActivity(it);
        }
    }

    /**
     * Builds a one-entry map, for example key 我的余额 with value 余额明细, and sends it under the given
     * event name.
     */
    private void dot(String key, String value, String eventName) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        GAStatistics.event(this, eventName, map);
    }


    class RechargeRecommendListAdapter extends BasicDSAdapter<DealCardModel> {
        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            final DealCardModel dealCardModel = (DealCardModel) getItem(position);
            Holder holder;
            if (CheckUtil.isEmpty(convertView)) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recharge_tip_item, parent, false);
                holder = new Holder();
                InjectUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.recharge_item_tv.setText(dealCardModel.getName());
            // Text and background colours come from the model on every call, so recycled rows are
            // always recoloured.
            holder.recharge_item_tv.setTextColor(DSUtils.parseColor(dealCardModel.getFontColor()));
            holder.ll_recharg_layout.setBackgroundColor(DSUtils.parseColor(dealCardModel.getBgColor()));
            return convertView;
        }

        @Override
        protected String emptyMessage() {
            // An empty no-data message is returned. The header's rechargeLayout is hidden
            // separately when the list is empty.
            return "";
        }

        @Override
        public void loadNextData(int pageNum, String maxId) {
            // pageNum and maxId are ignored, so every load fetches the wallet and the full package
            // list again.
            getData();
        }
    }

    static class Holder {
        @InjectView(R.id.recharge_item_tv)
        public TextView recharge_item_tv;
        @InjectView(R.id.ll_recharg_layout)
        public View ll_recharg_layout;
    }
}
