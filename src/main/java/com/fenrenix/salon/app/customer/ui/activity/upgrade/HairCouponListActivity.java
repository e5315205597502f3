/*
 * Shows a paged list of coupons for one hairdresser and product, and lets the user claim them.
 * onCreate reads the hairdresser id, hairdresser name and product id from the Intent, and starts
 * FastLoginActivity for a result when no one is logged in. onActivityResult and onResume then
 * decide whether to load, reload from page 1, or close the screen. getData fetches one page of
 * pagesize entries through SalonLoading, appends it to list and copies list into the adapter.
 * Pull-to-refresh restarts at page 1 and load-more moves to the next page until isEnd. A claim
 * runs from the adapter's button through CouponListListener.clickCoupon to postGetCouponUse, which
 * marks the coupon as claimed on success.
 */
package com.fenrenix.salon.app.customer.ui.activity.upgrade;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.customer.entity.bespeak.CouponEntity;
import com.fenrenix.salon.app.customer.ui.activity.mine.FastLoginActivity;
import com.fenrenix.salon.app.lib.ui.util.widget.XListView;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;

import java.util.ArrayList;
import java.util.List;

public class HairCouponListActivity extends BaseActivity implements View.OnClickListener {
    public static final int INTENT_CODE = 72;
    public static final String PRODUCT_ID = "PRODUCTID";
    public static final String HAIRDRESS_ID = "HAIRDRESSID";
    public static final String HAIRDRESS_NAME = "HAIRDRESSNAME";
    public static final String FROM_INTEND = "from_intent";
    public static final String INTENT_PAYMESSAGE = "payMessage";

    private XListView lv_cus_coupon = null;
    private HarCouponListAdapter couponAdapter = null;

    /**
     * Paging state: page starts at 1 and rises by one per load-more. isEnd becomes true once a
     * page brings back fewer than pagesize items, for example 13 items against 20.
     */
    private int page = 1;
    private int pagesize = 20;
    private boolean isEnd = false;

    /**
     * Holds every page loaded so far. Positions reported by the adapter index into this list,
     * because the adapter's copy is refilled from it.
     */
    private List<CouponEntity> list = new ArrayList<CouponEntity>();
    private List<CouponEntity> listCache = new ArrayList<CouponEntity>();

    private String hairdressId = null;
    private String productId = null;
    private String hairdressName = null;
    /**
     * bFastLogin is set when onCreate opens the login screen. bLoginReturned is set when that
     * screen reports back. bLoadedOnResult stops onResume from loading again right after
     * onActivityResult has loaded.
     */
    private boolean bFastLogin = false;
    private boolean bLoginReturned = false;
    private boolean bLoadedOnResult = false;
    private String oldCode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hairdressId = getIntent().getStringExtra(HAIRDRESS_ID);
        hairdressName = getIntent().getStringExtra(HAIRDRESS_NAME);
        productId = getIntent().getStringExtra(PRODUCT_ID);
        setContentView(R.layout.activity_hair_coupon);

       // The "from" extra tells the login screen where it was opened from. The result comes back
       // to onActivityResult under FastLoginActivity.INTENT_CODE.
       if( !SalonLoading.getInstance().token.checkLoginStatus())
       {
           Intent intentLogin = new Intent(this,FastLoginActivity.class);
           bFastLogin = true;
           intentLogin.putExtra("from","SelectTime");
           startActivityForResult(intentLogin, FastLoginActivity.INTENT_CODE);
       }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // This flag is set whatever the result code, so onResume can still tell that the user came
        // back from login after cancelling it.
        if (requestCode == FastLoginActivity.INTENT_CODE) {
            bLoginReturned = true;
        }
        // Only request 16 is handled. A true "from" extra loads the
        // list; anything else shows a toast and closes the screen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FastLoginActivity.INTENT_CODE: {
                    if(intent.getExtras().getBoolean("from", false) == true)
                    {
                        bLoadedOnResult = true;
                        getData();
                    }else
                    {
                        ToastUtil.toast("请先登录，再查看");
                        finish();
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void initHeader() {
        this.showTitle("适用" + hairdressName);
        this.showLeftButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back button always finishes with RESULT_OK and an empty Intent.
                Intent resultIntent = new Intent();
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });
    }


    @Override
    protected void initWidget() {
        lv_cus_coupon = (XListView) this.findViewById(R.id.lv_cus_coupon);

        // The listener is how taps on the claim button reach postGetCouponUse.
        couponAdapter = new HarCouponListAdapter(getApplicationContext(), new CouponListListener());
        lv_cus_coupon.setAdapter(couponAdapter);

        this.lv_cus_coupon.showOrHideFooter(true);
        this.lv_cus_coupon.setClickable(true);
        this.addListener();

        // list is empty at this point until getData appends a page, so the adapter starts empty.
        couponAdapter.resetData(list);
    }

    @Override
    protected void setWidgetState() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    class CouponListListener implements HarCouponListAdapter.CouponListAdapterListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            return;
        }

        @Override
        public boolean clickCoupon(int iSelect) {
            // Positions outside list are ignored, so a claim only runs for an index that list
            // currently holds.
            if(iSelect >= 0 && iSelect < list.size())
            {
                postGetCouponUse(iSelect);
            }
            return false;
        }
    }

    public void postGetCouponUse(final int iSelect) {
        // The coupon object is captured before the request, so the callback marks that same entry
        // even if list changes meanwhile.
        final CouponEntity coupon = list.get(iSelect);
        SalonLoading.getInstance().post_sendCoupon_use(this, false, hairdressId,productId,coupon, new SalonRequest.SalonRequestCallback() {
            public void requestSuccess(Exception e, int statusCode, String data, boolean cache) {
                Log.d("coupon_cp:", data + " ---e:" + e);
                switch (statusCode) {
                    // A status of -1 is treated as a timeout and only shows a toast.
                    case -1:
                        ToastUtil.toast("连接超时，请稍候重试");
                        break;

                    case 200:
                        // The coupon is marked only when showGetConnectMsg returns true. Setting
                        // isSend to 2 (anything other than 1) makes the adapter draw it as claimed
                        // and ignore further taps.
                        if(SalonLoading.getInstance().showGetConnectMsg(HairCouponListActivity.this,data) == true) {
                            coupon.isSend = 2;
                            couponAdapter.resetData(list);
                        }
                        break;

                    default:
                        if (!CheckUtil.isEmpty(data)) {
                            ToastUtil.toast(data);
                        } else {
                            ToastUtil.toast("连接超时，请稍候重试");
                        }
                        break;
                }
            }
        });
    }

    private void clearData() {
        list.clear();
        listCache.clear();
    }

    public void getData() {
        // The refresh indicator is stopped before the request is sent, not when the response
        // arrives.
        lv_cus_coupon.stopRefresh();

        SalonLoading.getInstance().hairdresser_coupon_cp(HairCouponListActivity.this, page, pagesize,0,hairdressId,productId, new SalonRequest.SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String data, boolean cache) {

                Log.d("coupon_cp:", data + " ---e:" + e);
                switch (statusCode) {
                    case -1:
                        ToastUtil.toast("连接超时，请稍候重试");
                        break;

                    case 200: {

                        // An empty 200 body ends paging without touching list or the adapter.
                        if (data == null || data.isEmpty() == true) {
                            isEnd = true;
                            lv_cus_coupon.showOrHideFooter(false);
                            return;
                        }
                        List<CouponEntity> couponEntity = CouponEntity.getListData(data);

                        // A short page means it is the last one. A full page of exactly pagesize
                        // keeps load-more on, even if the next page then comes back empty.
                        if (couponEntity.size() < pagesize) {
                            isEnd = true;
                            lv_cus_coupon.showOrHideFooter(false);
                        } else {
                            isEnd = false;
                            lv_cus_coupon.showOrHideFooter(true);
                        }
                        list.addAll(couponEntity);
                        couponAdapter.resetData(list);
                        // Returning here skips the reset at the end, which applies only to the
                        // non-200 outcomes.
                        return;
                    }
                    case 401:
                    case 407:
                        // Both 401 and 407 send the user to log in and then fall through to the
                        // reset below.
                        HairCouponListActivity.this.IntentLogin();
                        break;

                    default:
                        if (!CheckUtil.isEmpty(data)) {
                            ToastUtil.toast(data);
                        } else {
                            ToastUtil.toast("连接超时，请稍候重试");
                        }
                        break;
                }
                // Every non-200 outcome ends paging and empties the adapter. list keeps its
                // entries, so a later resetData(list) would show them again.
                isEnd = true;
                couponAdapter.resetData();
                lv_cus_coupon.showOrHideFooter(false);
            }
        });
    }


    public void addListener() {

        // 监听刷新
        lv_cus_coupon.setOnRefreshListener(new XListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Both lists are cleared before reloading page 1, so the earlier pages are not
                // appended a second time.
                clearData();
                page = 1;
                getData();
            }
        });

        // 监听加载
        lv_cus_coupon.setOnLoadMoreListener(true, new XListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // A new page is requested only while the last page was full. Otherwise the footer
                // is just hidden.
                if (isEnd == false) {
                    lv_cus_coupon.showOrHideFooter(true);
                    page++;
                    getData();
                } else {
                    lv_cus_coupon.showOrHideFooter(false);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // This runs after onCreate and again on each return to the screen. While logged in it
        // reloads from page 1, unless onActivityResult has just loaded it. If the user returns
        // from the login screen still logged out, the screen closes.
        if(bLoadedOnResult)
        {
            // The flag is used once. A later return to the screen reloads as usual.
            bLoadedOnResult = false;
        }else if(SalonLoading.getInstance().token.checkLoginStatus())
        {
            clearData();
            page = 1;
            getData();
        }else if(bFastLogin && bLoginReturned)
        {
            ToastUtil.toast("请先登录，再查看");
            finish();
        }
    }
}
