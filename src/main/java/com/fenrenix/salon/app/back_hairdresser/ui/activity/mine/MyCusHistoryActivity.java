/*
 * Lists one customer's past orders in pages of 20, for the customer id and nickname passed in the
 * starting intent. getNet requests one page and appends the parsed orders to list_cache or to
 * list, depending on whether the response came from cache, then shows that list. list_shown points
 * at the list last shown, so taps resolve against what is on screen. Pull-to-refresh clears both
 * lists and reloads page 1, load-more asks for the next page until isEnd is set, and a 401
 * response sends the user to login.
 */
package com.fenrenix.salon.app.back_hairdresser.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenrenix.salon.app.lib.ui.util.widget.XListView;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.back_hairdresser.entity.OrderEntity;
import com.fenrenix.salon.app.back_hairdresser.ui.activity.order.HOrderDetailActivity;
import com.fenrenix.salon.app.back_hairdresser.ui.adapter.HistoryAdapter;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;

import java.util.ArrayList;
import java.util.List;

public class MyCusHistoryActivity extends BaseActivity implements View.OnClickListener {
    private XListView lv_my_cus_history;
    private HistoryAdapter historyAdapter;

    /**
     * Holds network results, while list_cache holds results served from cache, so the two sources
     * are never merged into one list.
     */
    private List<OrderEntity> list = new ArrayList<OrderEntity>();
    private List<OrderEntity> list_cache = new ArrayList<OrderEntity>();
    private List<OrderEntity> list_shown = list;

    /**
     * Intent extra keys: the customer id drives the requests, the nickname only the title.
     */
    public static final String KEY_CUS_ID = "key_cus_id";
    public static final String KEY_CUS_NICK = "key_cus_nick";

    /**
     * Next page to request, starting at 1. size is the page length, used both in the request and
     * to detect the last page.
     */
    int page = 1;
    int size = 20;
    boolean isEnd = false;
    String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_history);
    }

    @Override
    protected void initHeader() {
        showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String txt = getIntent().getStringExtra(KEY_CUS_NICK);
        if (!CheckUtil.isEmpty(txt)) {
            // With no nickname, no title is set here.
            showTitle(txt + "的历史订单");
        }
    }

    @Override
    protected void initWidget() {
        lv_my_cus_history = (XListView) findViewById(R.id.lv_my_cus_history);
        lv_my_cus_history.showOrHideFooter(false);
        historyAdapter = new HistoryAdapter(getApplicationContext());
        lv_my_cus_history.setAdapter(historyAdapter);

        id = getIntent().getStringExtra(KEY_CUS_ID);
        // Without a customer id nothing is loaded and the list stays empty.
        if (!CheckUtil.isEmpty(id)) {
            list.clear();
            list_cache.clear();
            page = 1;
            Lg.d("history——id", id);
            getNet(page, id);
        }
    }

    private void getNet(int _page, String _id) {
        lv_my_cus_history.stopRefresh();
        SalonLoading.getInstance().get_cus_order_list_hp(this, _id, _page, size, new SalonRequest.SalonRequestCallback() {


            @Override
            public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                Lg.d("GET_CUS_order_list_hpL:", result + "---->e" + e);
                if (CheckUtil.isEmpty(e) && !CheckUtil.isEmpty(result)) {
                    List<OrderEntity> list_single = OrderEntity.getOrderList(result);
                    // A short page marks the end: a page of 20 orders leaves isEnd false and shows
                    // the footer, while a page of 7 sets it and hides the footer. When the total
                    // is an exact multiple of 20, one more request comes back short or empty and
                    // ends paging.
                    if (list_single.size() < size) {
                        isEnd = true;
                        lv_my_cus_history.showOrHideFooter(false);
                    } else {
                        isEnd = false;
                        lv_my_cus_history.showOrHideFooter(true);
                    }

                    if (isCache) {
                        list_cache.addAll(list_single);
                        list_shown = list_cache;
                        historyAdapter.resetData(list_cache);
                    } else {
                        list.addAll(list_single);
                        list_shown = list;
                        historyAdapter.resetData(list);
                    }

                } else {
                    // Errors and empty responses also end paging, so load-more stops requesting.
                    isEnd = true;
                    lv_my_cus_history.showOrHideFooter(false);
                }
                // Checked whatever the result, so a 401 leads to login even after the branches
                // above.
                if (code == 401) {
                    IntentLogin();
                }

            }
        });


    }

    @Override
    protected void setWidgetState() {
        lv_my_cus_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Lg.d("点的是我", position + "");
                Intent intent = new Intent(getApplicationContext(), HOrderDetailActivity.class);
                // Positions run one ahead of list_shown indexes, so the row at position 1 reads
                // index 0. Without an id, the detail screen opens with no "entity" extra.
                if (!CheckUtil.isEmpty(list_shown.get(position - 1).id)) {
                    Lg.d("before_id:", list_shown.get(position - 1).id);
                    intent.putExtra("entity", list_shown.get(position - 1).id);
                }

                startActivity(intent);
            }
        });

        lv_my_cus_history.setOnRefreshListener(new XListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both lists are cleared and paging restarts, so a refresh replaces the rows
                // rather than appending to them.
                list.clear();
                list_cache.clear();
                page = 1;
                getNet(page, id);
            }
        });

        lv_my_cus_history.setOnLoadMoreListener(true, new XListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Once isEnd is set, page is not advanced and no request is made until a refresh.
                if (isEnd) {
                    lv_my_cus_history.showOrHideFooter(false);
                } else {
                    lv_my_cus_history.showOrHideFooter(true);
                    ++page;
                    getNet(page, id);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
