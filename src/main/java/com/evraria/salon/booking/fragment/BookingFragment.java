/*
 * Booking home screen: a pull-to-refresh list whose header offers "hairdresser first" and "time
 * first" entry points plus a balance/recharge row, and whose rows are recommended recharge cards.
 * setupView must run first, since it builds the header views and the adapter that every other
 * method uses. Loading runs through the adapter's loadNextData into getData, which fires two
 * independent requests: the recommended-card list fills the rows and shows or hides the recharge
 * row, and the wallet request fills the balance text. Login state gates the balance text, the
 * recharge row action and row taps. Login changes, pull-to-refresh and a recharge broadcast all
 * reload through the adapter's pullToRefresh.
 */
package com.evraria.salon.booking.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.PayMessage;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.SelectTimeActivity;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseListFragment;
import com.evraria.salon.hairdresser.fragment.BookingHairdresserListFragment;
import com.evraria.salon.mine.fragment.FastLoginFragment;
import com.evraria.salon.model.DealCardModel;
import com.evraria.salon.model.WalletModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.service.impl.AccountService;
import com.evraria.salon.user.activity.MyBalanceActivity;
import com.evraria.salon.user.activity.PayDealCardActivity;
import com.evraria.salon.util.DSUtils;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.adapter.BasicDSAdapter;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.widget.BasicItem;

import java.util.HashMap;

/**
 * 预约Fragment
 *
 */
public class BookingFragment extends BaseListFragment implements View.OnClickListener
{
    /**
     * Builds the header and hooks up the list. The header is inflated with a null parent and added
     * with addHeaderView before setAdapter, the order older ListView versions require.
     */
    @Override
    public void setupView()
    {
        super.setupView();
        setTitle("预约");
        setHasActionBar(true);
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.booking_fragment_header, null);
        hairdresser_booking_layout = headerView.findViewById(R.id.hairdresser_booking_layout);
        time_booking_layout = headerView.findViewById(R.id.time_booking_layout);
        booking_recharge_layout = headerView.findViewById(R.id.booking_recharge_layout);
        booking_mybalance_txt = (TextView) headerView.findViewById(R.id.booking_mybalance_txt);

        hairdresser_booking_layout.setOnClickListener(this);
        time_booking_layout.setOnClickListener(this);
        booking_recharge_layout.setOnClickListener(this);

        mListView.addHeaderView(headerView);
        // Height 0 together with a null divider removes the list's own separators; each row draws
        // its own view_line instead.
        mListView.setDividerHeight(0);
        mListView.setDivider(null);
        adapter = new RechargeRecommendListAdapter();
        mListView.setAdapter(adapter);
        // Sets balance visibility only. The balance text itself arrives later from the wallet
        // request in getData.
        updataView();
    }

    private void updataView()
    {
        if (accountService().isLogined())
        {
            booking_mybalance_txt.setVisibility(View.VISIBLE);
        }
        else
        {
            booking_mybalance_txt.setVisibility(View.GONE);
        }
    }

    /**
     * Logs the back tap, then lets the base class decide whether to go back.
     */
    @Override
    public boolean canBack()
    {
        dot("预约", "返回", "ReservationGoBackClick");
        return super.canBack();
    }

    /**
     * Dispatches taps from the three header areas by view id. The recharge row opens the balance
     * screen for a logged-in user and otherwise opens the login fragment.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.hairdresser_booking_layout:
                dot("预约", "先选美发师", "ReservationSelectHairdresserFirstClick");
                chooseHaridresserFirst();
                break;
            case R.id.time_booking_layout:
                dot("预约", "先选时间", "ReservationSelectTimeFirstClick");
                chooseTimeFirst();
                break;
            case R.id.booking_recharge_layout:
                if (accountService().isLogined())
                {
                    go2Mybalance();
                }
                else
                {
                    go2Login();
                }
                break;
        }
    }

    @Override
    protected boolean canRefresh()
    {
        return true;
    }

    /**
     * Refresh is handed to the adapter; the data itself is fetched by getData when the adapter
     * calls loadNextData.
     */
    @Override
    protected void onPullToRefresh()
    {
        adapter.pullToRefresh();
    }

    /**
     * Taps by a logged-out user go to login before anything else. getItemAtPosition on the parent
     * accounts for the header row, and the header was added without data, so tapping it yields
     * null and fails the instanceof check.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (!accountService().isLogined())
        {
            go2Login();
            return;
        }
        Object item = parent.getItemAtPosition(position);
        if (item instanceof DealCardModel)
        {
            DealCardModel model = (DealCardModel) item;
            dot("预约", model.getName(), "ReservationTopUpBalanceClick");
            Intent intent = new Intent(getContext(), PayDealCardActivity.class);
            intent.putExtra("deal_card_model", model);
            startActivity(intent);
        }
    }

    /**
     * A recharge broadcast reloads the screen so that new cards appear after a top-up made
     * elsewhere.
     */
    @Override
    public void onEvent(BroadcastMessage message)
    {
        if ("message_What_RECHarGe".equals(message.what))
        {
            onPullToRefresh();
        }
    }

    /**
     * 跳到选美发师
     */
    private void chooseHaridresserFirst()
    {
        startFragment(BookingHairdresserListFragment.class, null);
    }

    /**
     * 跳到选时间
     */
    private void chooseTimeFirst()
    {
        // The time screen receives this message serialized under the bundle key "paymessage", with
        // the hairdresser id set to an empty string before any hairdresser is chosen.
        PayMessage message = new PayMessage();
        message.FromEvent = "RF2";
        message.hairdresser().id = "";
        Intent intent = new Intent(getContext(), SelectTimeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("paymessage", message);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 跳到我的余额
     */
    private void go2Mybalance()
    {
        startActivity(new Intent(getContext(), MyBalanceActivity.class));
    }

    private void go2Login()
    {
        startFragment(FastLoginFragment.class, null);
    }

    /**
     * Every tracked tap on this screen goes through here, and each call uses the screen title "预约"
     * as the map key.
     */
    private void dot(String key, String value, String eventName)
    {
        // Each event carries a one-entry map from key to value, e.g. {"预约": "先选时间"}.
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        GAStatistics.event(getActivity(), eventName, map);
    }

    /**
     * Visible only while logged in; its text is set by the wallet response.
     */
    TextView booking_mybalance_txt;

    View hairdresser_booking_layout;

    View time_booking_layout;

    /**
     * Shown only when the recommended-card list parses to a non-empty list.
     */
    View booking_recharge_layout;

    View headerView;

    RechargeRecommendListAdapter adapter;

    /**
     * Row adapter for recommended recharge cards. Each row shows the card name, and every row
     * except the last draws a separator line.
     */
    class RechargeRecommendListAdapter extends BasicDSAdapter<DealCardModel>
    {

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent)
        {
            DealCardModel item = (DealCardModel) getItem(position);
            Holder holder;
            // Inflates a row and binds its Holder once, then reuses the Holder stored in the view
            // tag when the row view is recycled.
            if (CheckUtil.isEmpty(convertView))
            {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.booking_recharge_item, parent, false);
                holder = new Holder();
                InjectUtils.inject(holder, convertView);
                convertView.setTag(holder);
            }
            else
            {
                holder = (Holder) convertView.getTag();
            }
            holder.booking_recharge_item.setTitle(item.getName());
            // Only the last row hides its separator. With getCount() of 3, position 2 hides it and
            // positions 0 and 1 show it.
            if (position >= getCount() - 1)
            {
                holder.view_line.setVisibility(View.GONE);
            }
            else
            {
                holder.view_line.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        @Override
        public void loadNextData(int pageIndex, String prevEndIndex)
        {
            // getData does not use pageIndex, so every page request sends the same request, always
            // without cache.
            getData(pageIndex, false);
        }

        @Override
        protected String emptyMessage()
        {
            return "";
        }

        @Override
        protected String errorMessage()
        {
            return "";
        }
    }

    /**
     * A login or logout re-evaluates whether the balance text is shown.
     */
    @Override
    public void onAccountChanged(AccountService account)
    {
        updataView();
        // Reloads from the first page after login or logout through the adapter's refresh, so
        // the existing rows are replaced rather than appended to.
        adapter.pullToRefresh();
    }

    /**
     * Sends two requests that are not ordered against each other. useCache only affects the card
     * list; the wallet request always passes false.
     */
    private void getData(int pageIndex, boolean useCache)
    {
        SalonLoading.getInstance().getRecommendRechargeList(getActivity(), useCache, new SalonRequestCallback()
        {
            @Override
            public void requestSuccess(Exception exception, int code, String responseInfo, boolean useCache)
            {
                // Ends the pull-to-refresh indicator before the response is parsed, so it stops
                // whether or not the load succeeded.
                refreshComplete();
                BaseListModel model = ModelParser.parseListModel(responseInfo, DealCardModel.class);
                // Only a 200 response adds rows; any other code takes the adapter's null-list path
                // instead.
                if (code == 200)
                {
                    adapter.appendList(model);
                }
                else
                {
                    adapter.appendList(null, true);
                }
                // Visibility follows the parsed list whatever the response code was, so the
                // recharge row hides whenever no cards parse.
                if (Collection2Utils.isEmpty(model.getList()))
                {
                    booking_recharge_layout.setVisibility(View.GONE);
                }
                else
                {
                    booking_recharge_layout.setVisibility(View.VISIBLE);
                }
            }
        });
        SalonLoading.getInstance().getMyWallet(getActivity(), false, new SalonRequestCallback()
        {
            @Override
            public void requestSuccess(Exception exception, int code, String responseInfo, boolean useCache)
            {
                WalletModel model = ModelParser.parseModel(responseInfo, WalletModel.class);
                // On a non-200 response, the server's message is shown as a toast and the balance
                // text keeps its previous value.
                if (code == 200)
                {
                    booking_mybalance_txt
                            .setText("我的余额 ¥" + DSUtils.formatPrice(model.getGrossAmount()));
                }
                else
                {
                    ToastUtils.toast(model.getMsg());
                }
            }
        });
    }

    static class Holder
    {
        @InjectView(R.id.booking_recharge_item)
        public BasicItem booking_recharge_item;

        @InjectView(R.id.view_line)
        public View view_line;
    }
}
