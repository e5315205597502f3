/*
 * Lists the hairdresser's customers in pages of 20, sorted by the server on the key held in `sort`
 * ("time" or "payCount"). `netData` appends each page to `list`, or to `list_cache` when the
 * callback flags it as cached, and points `list_shown` at whichever list it hands the adapter. The
 * first load, pull-to-refresh and both sort tabs all clear the lists and request page 1, while
 * load-more requests the next page until `isEnd`. An item tap opens the customer's history, and
 * the alert button opens the SMS app for that customer's mobile.
 */
package com.fenrenix.salon.app.back_hairdresser.ui.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrenix.salon.app.lib.ui.util.widget.XListView;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.back_hairdresser.entity.MyCusEntity;
import com.fenrenix.salon.app.back_hairdresser.ui.adapter.CusAdapter;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;

import java.util.ArrayList;
import java.util.List;

public class HairCusActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_hair_cus_by_time;
    private TextView tv_hair_cus_by_count;
    private XListView lv_hair_my_cus;
    private CusAdapter adapter;
    private List<MyCusEntity> list = new ArrayList<MyCusEntity>();
    private List<MyCusEntity> list_cache = new ArrayList<MyCusEntity>();//缓存的数据
    /**
     * Must always be the same list the adapter was last given, because `clickAlert` indexes into
     * it by the adapter's position.
     */
    private List<MyCusEntity> list_shown = list;//当前显示的数据
    /**
     * Set when a page has fewer than `size` items or a request fails.
     */
    private boolean isEnd = false;
    int page = 1;
    int size = 20;
    String sort = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_hair_my_cus);
    }

    @Override
    protected void initHeader() {
        showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showTitle(R.string.act_hair_my_customer);
    }

    @Override
    protected void initWidget() {
        tv_hair_cus_by_time = (TextView) findViewById(R.id.tv_hair_cus_by_time);
        tv_hair_cus_by_count = (TextView) findViewById(R.id.tv_hair_cus_by_count);
        lv_hair_my_cus = (XListView) findViewById(R.id.lv_hair_my_cus);
        // The footer stays hidden until a full page arrives.
        lv_hair_my_cus.showOrHideFooter(false);
        adapter = new CusAdapter(getApplicationContext(), new CusAdapter.SmsAlertListener() {
            @Override
            public void clickAlert(int position) {
                // Skips entries that are null or have no mobile number.
                if (!CheckUtil.isEmpty(list_shown.get(position)) && !CheckUtil.isEmpty(list_shown.get(position).customer.mobile)) {
                    sendSms(getApplicationContext(), list_shown.get(position).customer.mobile, "短信alert!");
                }
            }

            @Override
            public void clickItem(MyCusEntity cusEntity) {
                Intent intent = new Intent(getApplicationContext(), MyCusHistoryActivity.class);
                // The id and nick extras are only added when both are present; otherwise the
                // history screen is still opened without them.
                if(!CheckUtil.isEmpty(cusEntity.customer.id) && !CheckUtil.isEmpty(cusEntity.customer.nick)){
                    intent.putExtra("key_cus_id", cusEntity.customer.id);
                    Lg.d("my_cus_before_id:",cusEntity.customer.id);
                    intent.putExtra("key_cus_nick", cusEntity.customer.nick);
                }
                startActivity(intent);
            }
        });
        lv_hair_my_cus.setAdapter(adapter);
        // The first load runs here with the "time" sort, before `setWidgetState` attaches the
        // refresh and load-more listeners.
        sort = "time";
        list_cache.clear();
        list.clear();
        netData(page, sort);
    }

    /**
     * 下面是调用发短信的方法
     *
     * @param num     手机号
     * @param content 短信内容
     */
    public static void sendSms(Context context, String num, String content) {
        // Opens the messaging app on an "smsto:" address with the body prefilled; the message is
        // not sent automatically.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("smsto:" + num);
        intent.setType("vnd.android-dir/mms-sms");
        intent.setData(uri);
        intent.putExtra("sms_body", content);

        // Android requires `FLAG_ACTIVITY_NEW_TASK` when starting an activity from a non-Activity
        // context, such as the application context the adapter callback passes in.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    public void netData(final int _page, final String _sort) {
        SalonLoading.getInstance().get_cus_list(this, _sort, _page, size, new SalonRequest.SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                Lg.d("my_cus_list:", result + "---->e:" + e);
                lv_hair_my_cus.stopRefresh();//无论如何都要停止刷新
                if (CheckUtil.isEmpty(e) && !CheckUtil.isEmpty(result)) {
                    List<MyCusEntity> list_sigle = MyCusEntity.getObjectData(result);
                    // With `size` 20, a page of 20 keeps the footer for load-more, while 19 or
                    // fewer marks the end.
                    if (list_sigle.size() < size) {
                        isEnd = true;
                        lv_hair_my_cus.showOrHideFooter(false);
                    } else {
                        isEnd = false;
                        lv_hair_my_cus.showOrHideFooter(true);
                    }
                    if (isCache) {
                        list_cache.addAll(list_sigle);
                        // The shown list is switched together with the adapter data so later SMS
                        // clicks resolve against the same rows.
                        list_shown = list_cache;
                        adapter.reSetData(list_cache);
                    } else {
                        list.addAll(list_sigle);
                        list_shown = list;
                        adapter.reSetData(list);
                    }
                } else {
                    // A failure or an empty result stops load-more until a refresh or a sort
                    // change.
                    isEnd = true;
                    lv_hair_my_cus.showOrHideFooter(false);
                }

                if (code == 401) {
                    IntentLogin();
                }
            }
        });
    }

    @Override
    protected void setWidgetState() {
        lv_hair_my_cus.setOnRefreshListener(new XListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                list_cache.clear();
                list.clear();
                page = 1;
                netData(page, sort);
            }
        });
        lv_hair_my_cus.setOnLoadMoreListener(true, new XListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Once `isEnd` is set, load-more only hides the footer and sends no request.
                if (isEnd) {
                    lv_hair_my_cus.showOrHideFooter(false);
                } else {
                    lv_hair_my_cus.showOrHideFooter(true);
                    ++page;
                    netData(page, sort);
                }
            }
        });
        tv_hair_cus_by_time.setOnClickListener(this);
        tv_hair_cus_by_count.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_hair_cus_by_time://按时间排序
                // The tab colours are updated first, then the sort key is switched and the list
                // reloads from page 1.
                sortByTime();
                sort = "time";
                list_cache.clear();
                list.clear();
                page = 1;
                netData(page, sort);
                break;
            case R.id.tv_hair_cus_by_count://按次数排序
                sortByCount();
                // "payCount" is sent to `get_cus_list` as the sort key.
                sort = "payCount";
                list_cache.clear();
                list.clear();
                page = 1;
                netData(page, sort);
                break;
        }
    }

    private void sortByCount() {
        // The selected tab gets the price colour and the other gets the nick colour.
        tv_hair_cus_by_time.setTextColor(getResources().getColor(R.color.fra_hhome_txt_user_nick_font));
        tv_hair_cus_by_count.setTextColor(getResources().getColor(R.color.fra_hhome_txt_price_font));
    }

    private void sortByTime() {
        tv_hair_cus_by_time.setTextColor(getResources().getColor(R.color.fra_hhome_txt_price_font));
        tv_hair_cus_by_count.setTextColor(getResources().getColor(R.color.fra_hhome_txt_user_nick_font));
        sortTime();
    }

    private void sortTime() {
    }


}
