/*
 * Hosts the customer app's five bottom tabs (home, bespeak, order, mine, more) as fragments in a
 * ViewPager and keeps the tab bar highlight in step with the pager. Tab clicks, an
 * ACTION_CHANGE_PAGE broadcast and the launching intent's ORDER_PAGE extra all go through
 * changePage. When the user is not logged in, changePage opens FastLoginActivity instead of the
 * order or mine tab. The static page field holds the current tab and is shared by the click,
 * broadcast and swipe paths. The activity also shows a progress dialog on request, starts order
 * evaluation and routes results back to the order and home fragments.
 */
package com.fenrenix.salon.app.customer.ui.activity.main;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseFragment;
import com.fenrenix.salon.app.base.BaseFragmentActivity;
import com.fenrenix.salon.app.customer.entity.OrderEntity;
import com.fenrenix.salon.app.customer.ui.activity.home.CityChooseActivity;
import com.fenrenix.salon.app.customer.ui.activity.mine.FastLoginActivity;
import com.fenrenix.salon.app.customer.ui.activity.order.OrderEvaluateActivity;
import com.fenrenix.salon.app.net.SalonLoading;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class CMainActivity extends BaseFragmentActivity implements View.OnClickListener{


    /**
     * Broadcast action received here. Its ORDER_PAGE extra is the tab index to show, and
     * ORDER_PAGE_PAY_STATE also picks the sub-page of the order tab.
     */
    public static final String ACTION_CHANGE_PAGE = "action_change_page";//UI 界面切换
    public static final String ORDER_PAGE = "order_page";//订单界面
    public static final String ORDER_PAGE_PAY_STATE = "order_page_pay_state";//验证是否是待付款

    /**
     * Dialog id passed to showDialog and removeDialog by the progress-bar methods.
     */
    public static final int COMMON_DIALOG_IDENTITY = 1022;
    public static final int DATE_PICKER_ID = 1025;
    /**
     * Tab indexes. Each one is a pager position, a slot in llayouts, views and txts, and a case in
     * getFragmentInstance, so all five must stay 0 to 4.
     */
    public static final int PAGE_HOME = 0;
    public static final int PAGE_BESPEAK = 1;
    public static final int PAGE_ORDER = 2;
    public static final int PAGE_MINE = 3;
    public static final int PAGE_MORE = 4;
    /**
     * Static, so the last shown tab carries over into a new instance of this activity. There it is
     * the default page when the intent has no ORDER_PAGE extra.
     */
    public static int page = 0;
    /**
     * Pay state from the last order-page broadcast, or -1 when that broadcast had none. It is
     * reset to 0 whenever the order fragment is fetched for the pager.
     */
    private int page_order_state = 0;
    /**
     * Time of the last back press that showed the exit toast. It is 0 until then, so the first
     * press always shows the toast.
     */
    private long back_time;

    private LinearLayout act_cmain_llayout_home;
    private LinearLayout act_cmain_llayout_bespeak;
    private LinearLayout act_cmain_llayout_order;
    private LinearLayout act_cmain_llayout_mine;
    private LinearLayout act_cmain_llayout_more;
    /**
     * Filled in initWidget in tab index order. setItemState walks views and txts with one index,
     * so the arrays must stay the same length.
     */
    private LinearLayout[] llayouts = new LinearLayout[5];

    private View act_cmain_v_home;
    private View act_cmain_v_bespeak;
    private View act_cmain_v_order;
    private View act_cmain_v_mine;
    private View act_cmain_v_more;
    private View[] views = new View[5];

    private TextView act_cmain_txt_home;
    private TextView act_cmain_txt_bespeak;
    private TextView act_cmain_txt_order;
    private TextView act_cmain_txt_mine;
    private TextView act_cmain_txt_more;
    private TextView[] txts = new TextView[5];

    private ViewPager act_cmain_vp;
    private ViewPagerAdapter viewPagerAdapter;
    private List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();


    protected String phone_message_baseActivity;
    private boolean showProgressBar = false;
    protected int message_baseActivity;
    protected Thread thread;
    private Calendar calendar = Calendar.getInstance();
    private DatePickerDialog.OnDateSetListener onDateSetListener;
    /**
     * Records the message and task, marks a progress bar as shown and opens the common dialog.
     * closeProgressBar clears the mark.
     */
    public synchronized void startProgressBar(String phone, AsyncTask asyncTask) {

        this.phone_message_baseActivity = phone;
        this.asyncTask = asyncTask;
        showProgressBar = true;

        showDialog(COMMON_DIALOG_IDENTITY);
    }

    /**
     * Same as the AsyncTask overload, but keeps a Thread instead.
     */
    public synchronized void startProgressBar(String phone, Thread thread) {

        this.phone_message_baseActivity = phone;
        this.thread = thread;
        showProgressBar = true;

        showDialog(COMMON_DIALOG_IDENTITY);
    }

    /**
     * Removes the dialog and ignores any exception that throws. Returns true only if a progress
     * bar was marked as shown and clears that mark, so a second call in a row returns false.
     */
    @Override
    public synchronized boolean closeProgressBar() {

        boolean hadProgressBar = false;

        try {
            removeDialog(COMMON_DIALOG_IDENTITY);

        } catch (Exception e) {

        }

        if (showProgressBar) {

            showProgressBar = false;
            hadProgressBar = true;
        }

        return hadProgressBar;
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cmain);
        UmengUpdateAgent.update(this);
        // Registered here and unregistered in onDestroy, so the receiver is active for the
        // activity's whole lifetime.
        registerBroadcast();
    }

    private void registerBroadcast() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_CHANGE_PAGE);
        registerReceiver(changePageReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        unregisterReceiver(changePageReceiver);
    }

    /**
     * Receives ACTION_CHANGE_PAGE. A missing ORDER_PAGE extra means the home tab.
     */
    private BroadcastReceiver changePageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            int orderPage = intent.getIntExtra(ORDER_PAGE, PAGE_HOME);
            switch (orderPage) {
                case PAGE_ORDER:
                    // A pay state of 1 asks the order fragment, through action_change_order_page,
                    // for sub-page 1, and any other value except -1 asks for sub-page 0; -1 sends
                    // nothing. This broadcast goes out before changePage checks login, so it is
                    // sent even when the switch then goes to login instead.
                    page_order_state = intent.getIntExtra(ORDER_PAGE_PAY_STATE,-1);
                    Lg.d("tg","======orderPage=====>"+orderPage+",===page_order_state===>"+page_order_state);
                    if (page_order_state != -1) {
                        if (page_order_state == 1) {//待付款
                            Intent intent1 = new Intent("action_change_order_page");
                            intent1.putExtra(ORDER_PAGE,1);
                            sendBroadcast(intent1);
                        } else {
                            Intent intent1 = new Intent("action_change_order_page");
                            intent1.putExtra(ORDER_PAGE,0);
                            sendBroadcast(intent1);
                        }
                    }
                    break;
            }

            changePage(orderPage);
        }
    };

    @Override
    protected void initHeader() {

    }

    @Override
    protected void initWidget() {

        act_cmain_vp = (ViewPager) findViewById(R.id.act_cmain_vp);
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        // Each tab's layout, indicator view and label go into the arrays at its PAGE_ index.
        llayouts[0] = act_cmain_llayout_home = (LinearLayout) findViewById(R.id.act_cmain_llayout_home);
        views[0] = act_cmain_v_home = findViewById(R.id.act_cmain_v_home);
        txts[0] = act_cmain_txt_home = (TextView) findViewById(R.id.act_cmain_txt_home);

        llayouts[1] = act_cmain_llayout_bespeak = (LinearLayout) findViewById(R.id.act_cmain_llayout_bespeak);
        views[1] = act_cmain_v_bespeak = findViewById(R.id.act_cmain_v_bespeak);
        txts[1] = act_cmain_txt_bespeak = (TextView) findViewById(R.id.act_cmain_txt_bespeak);

        llayouts[2] = act_cmain_llayout_order = (LinearLayout) findViewById(R.id.act_cmain_llayout_order);
        views[2] = act_cmain_v_order = findViewById(R.id.act_cmain_v_order);
        txts[2] = act_cmain_txt_order = (TextView) findViewById(R.id.act_cmain_txt_order);

        llayouts[3] = act_cmain_llayout_mine = (LinearLayout) findViewById(R.id.act_cmain_llayout_mine);
        views[3] = act_cmain_v_mine = findViewById(R.id.act_cmain_v_mine);
        txts[3] = act_cmain_txt_mine = (TextView) findViewById(R.id.act_cmain_txt_mine);

        llayouts[4] = act_cmain_llayout_more = (LinearLayout) findViewById(R.id.act_cmain_llayout_more);
        views[4] = act_cmain_v_more = findViewById(R.id.act_cmain_v_more);
        txts[4] = act_cmain_txt_more = (TextView) findViewById(R.id.act_cmain_txt_more);
    }

    @Override
    protected void setWidgetState() {

        act_cmain_vp.setAdapter(viewPagerAdapter);
        act_cmain_vp.setOffscreenPageLimit(0);

        // A new pager shows its first page. The page to show, the last one or the one the intent
        // asks for (a push notification's tap asks for the order page), is selected below.
        int shown = getIntent().getIntExtra(ORDER_PAGE, page);
        // The starting page comes from the pager, not the static field, so changePage below sees a
        // difference and moves to shown. Example: page was 3 from an earlier instance and the
        // intent has no extra, so shown is 3 and page becomes 0. The home tab is highlighted, then
        // changePage(3) checks login and moves to mine.
        page = act_cmain_vp.getCurrentItem();
        setItemState(page);

        // Clicks on all five tab layouts go to onClick.
        for (int i = 0; i < llayouts.length; i++) {
            llayouts[i].setOnClickListener(this);
        }

        act_cmain_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                // Keeps the static page and the highlight in step when the user swipes.
                // setCurrentItem in changePage also ends up here, with the same index.
                page = i;
                setItemState(page);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        changePage(shown);
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        // Each tab case adds one analytics label and picks its index. An id outside the five tabs
        // leaves the map empty, so no event is sent, and tempPage stays PAGE_HOME.
        int tempPage = 0;
        HashMap<String, String> mapMsg = new HashMap<String, String>();

        switch (id) {
            case R.id.act_cmain_llayout_home:
                getPayOrderMessage("000000");

                mapMsg.put("首页", "首页");
                tempPage = PAGE_HOME;
                break;
            case R.id.act_cmain_llayout_bespeak:
                mapMsg.put("预约", "预约");
                getPayOrderMessage("000000");

                tempPage = PAGE_BESPEAK;
                break;
            case R.id.act_cmain_llayout_order:
                mapMsg.put("订单", "订单");
                getPayOrderMessage("000000");

                tempPage = PAGE_ORDER;
                break;
            case R.id.act_cmain_llayout_mine:
                mapMsg.put("我的", "我的");
                getPayOrderMessage("000000");

                tempPage = PAGE_MINE;
                break;
            case R.id.act_cmain_llayout_more:
                getPayOrderMessage("000000");

                mapMsg.put("更多", "更多");
                tempPage = PAGE_MORE;
                break;
            default:
                break;
        }

        // Reported through SalonLoading under the TabBarSelect event, with the tab label as both
        // key and value.
        if (!mapMsg.isEmpty())
            SalonLoading.getInstance().MobclickAgentonEvent(this, "TabBarSelect", mapMsg);

        changePage(tempPage);
    }

    /**
     * 切换到指定页面，订单和我的页面需要先登录
     * @param tempPage
     */
    private void changePage(int tempPage) {

        // Order and mine need a login. Without one, the login screen opens and page, the highlight
        // and the pager all stay as they were.
        if (tempPage==PAGE_ORDER||tempPage==PAGE_MINE){
            if (!SalonLoading.getInstance().token.checkLoginStatus()) {
                IntentLogin();
                return;
            }
        }

        // Choosing the tab already shown does nothing. page is set before setCurrentItem, so
        // onPageSelected finds it already equal.
        if (page != tempPage) {

            page = tempPage;
            setItemState(page);
            act_cmain_vp.setCurrentItem(page);
        }
    }

    /**
     * Highlights only the tab at item and resets the others. An index outside 0 to 4 leaves no tab
     * highlighted.
     */
    private void setItemState(int item) {

        for (int i = 0; i < views.length; i++) {

            if (i == item) {
                views[i].setSelected(true);
                txts[i].setTextColor(getResources().getColor(R.color.act_cmain_txt_item_selected));
            } else {
                views[i].setSelected(false);
                txts[i].setTextColor(getResources().getColor(R.color.act_cmain_txt_item_normal));
            }
        }
    }

    /**
     * Reports five pages. FragmentPagerAdapter calls getItem only for positions whose fragment the
     * fragment manager does not hold yet.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {

            super(fm);
        }

        @Override
        public Fragment getItem(int i) {

            return getFragmentInstance(i);
        }

        @Override
        public int getCount() {

            return 5;
        }
    }

    /**
     * Each position returns its fragment class's shared getInstance object, which is the same
     * object onActivityResult sends results to. Any position other than 0 to 4 falls back to the
     * home fragment.
     */
    private BaseFragment getFragmentInstance(int i) {
        BaseFragment tempFragment;
        switch (i) {
            case 0:
                tempFragment = CHomeFragment.getInstance();
                break;
            case 1:
                tempFragment = NBespakFragment.getInstance();
                break;
            case 2:
                tempFragment = COrderFragment.getInstance();
                page_order_state = 0;
                break;
            case 3:
                tempFragment = CMineFragment.getInstance();
                break;
            case 4:
                tempFragment = CMoreFragment.getInstance();
                break;
            default:
                tempFragment = CHomeFragment.getInstance();
                break;
        }
        return tempFragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean flag;

        // Only the first event of a back press counts, not key repeats. Example: with back_time at
        // 0, a press at time t shows the toast and stores t. A second press at t+1500 is within
        // 2000 ms and ends the process, while one at t+2500 shows the toast again.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

            if (System.currentTimeMillis() - back_time > 2000) {

                ToastUtil.toast(getResources().getString(R.string.exit_info));
                back_time = System.currentTimeMillis();
            } else {

                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
            return true;
        } else {
            // Keys other than a fresh back press keep the default handling.
            flag = super.onKeyDown(keyCode, event);
            return flag;
        }
    }

    private void getPayOrderMessage(String orderid){

    }

    /**
     * Set by the AsyncTask overload of startProgressBar.
     */
    private AsyncTask asyncTask = null;

    private void IntentLogin() {
        Intent intentLogin = new Intent(this,FastLoginActivity.class);
        // Marks the login intent with a from extra naming this activity.
        intentLogin.putExtra("from","CMainActivity");
        startActivity(intentLogin);
    }

    /**
     * Opens order evaluation for the given order, passed as a Serializable under entity. Its reply
     * comes back in onActivityResult under OrderEvaluateActivity.INTENT_CODE.
     */
    public void getIntentData(OrderEntity orderEntity) {

        Intent intent = new Intent(this, OrderEvaluateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", orderEntity);
        intent.putExtras(bundle);
        startActivityForResult(intent, OrderEvaluateActivity.INTENT_CODE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are dropped. An evaluation's int extra result goes to the
        // order fragment, while a city choice only passes its request code to the home fragment.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case OrderEvaluateActivity.INTENT_CODE:  //订单评价
                    int result = data.getExtras().getInt("result");
                    Log.d("dddd", "ddddd" + result);
                    COrderFragment.getInstance().getActivityResult(result);
                    break;

                case CityChooseActivity.INTENT_CODE:
                    CHomeFragment.getInstance().getActivityResult(CityChooseActivity.INTENT_CODE);
                    break;
                default:
                    break;
            }
        }
    }

}
