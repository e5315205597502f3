/*
 * Hosts the customer main screen as a TabHost of four embedded activities (home, hairdresser list,
 * forum, personal center) under a custom bottom bar, plus a booking button that opens a separate
 * screen. On create it checks whether the current city is served. If it is not, it opens the city
 * list and closes; otherwise it wires the bar and builds the tabs. It stays registered with the
 * city service until destroyed, closing if the city becomes unserved, and rebuilds the tabs on
 * each new intent. A deep-link host taken from the intent is acted on in onResume to jump to a
 * forum sub-tab, and the back key needs a second press within two seconds to exit.
 */
package com.fenrenix.salon.app.customer.ui.activity.main;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseAcivityGroup;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.bizutils.AppUpdateUtils;
import com.evraria.salon.booking.activity.BookingActivity;
import com.evraria.salon.city.CityListFragment;
import com.evraria.salon.home.BBSActivity;
import com.evraria.salon.home.HomeActivity;
import com.evraria.salon.home.HomeHairdresserListActivity;
import com.evraria.salon.home.MyCenterActivity;
import com.evraria.salon.service.impl.CityService;
import com.evraria.salon.util.CustomerInfoUtil;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class CActivityGroup extends BaseAcivityGroup implements View.OnClickListener, CityService.CityListener {
    /**
     * Static, so it is shared by every instance. changeImageView records the last selected tab
     * index here.
     */
    public static int PAGE_STATUS;

    /**
     * Extra keys put on every tab intent, both always set to true.
     */
    public static final String ISOPENSERVICE = "isOpenService";
    public static final String GROUP_TYPE = "CActivityGroup";
    /**
     * Tab indices, used directly as TabHost positions. They must match the order in which
     * initTabsOpenShop adds tabs: home 0, hairdresser 1, forum 2, mine 3.
     */
    public static final int PAGE_HOME = 0;
    public static final int PAGE_HARIDRESS = 1;
    public static final int PAGE_BBS = 2;
    public static final int PAGE_MINE = 3;

    /**
     * Null until the first initTabsOpenShop. Later calls clear its tabs before rebuilding.
     */
    private TabHost mTabHost = null;

    /**
     * Two alternative bottom bars. initTabsOpenShop shows the open-city bar and hides the
     * no-open-city one.
     */
    private View actg_iv_opencity_layout = null;
    private View actg_iv_noopencity_layout = null;
    private LinearLayout actg_iv_noopencity_layout_news = null;
    private LinearLayout actg_iv_noopencity_layout_videos = null;
    private LinearLayout actg_iv_noopencity_layout_designer = null;
    private LinearLayout actg_iv_noopencity_layout_more = null;
    private ImageView actg_noopencity_news = null;
    private ImageView actg_noopencity_videos = null;
    private ImageView actg_noopencity_designer = null;
    private ImageView actg_noopencity_more = null;
    private View actg_iv_home_layout;
    private View actg_iv_designer_layout;
    private View actg_iv_mine_layout;
    private View actg_iv_booking_layout;
    private View actg_iv_bbs_layout;
    /**
     * Visible while the customer's info is incomplete. It is hidden once the mine tab is tapped.
     */
    private View red_point;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent status bar flag is added before super.onCreate and only on KitKat and
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cmain);
        InjectUtils.inject(this);
        // init may already have called finish, but the listener below is still registered and is
        // removed again in onDestroy.
        init();
        Salon.instance().cityService().addListener(this);
        // Only stores the deep-link host here; onResume, which runs after onCreate, acts on it.
        onHandleIntent();
        AppUpdateUtils.instance().checkUpdate(this);
    }

    /**
     * Rebuilds all four tabs from scratch. Clearing the existing ones first lets onNewIntent call
     * this again without duplicating tabs.
     */
    private void initTabsOpenShop(boolean isOpenService) {
        if (mTabHost != null) {
            mTabHost.clearAllTabs();
        }
        // Setting up with the group's local activity manager makes each tab's intent run as an
        // embedded activity.
        mTabHost = (TabHost) this.findViewById(R.id.tabhost);
        mTabHost.setup(getLocalActivityManager());
        actg_iv_opencity_layout.setVisibility(View.VISIBLE);
        actg_iv_booking_layout.setVisibility(View.VISIBLE);
        actg_iv_noopencity_layout.setVisibility(View.GONE);
        // 首页
        Intent intentHome = new Intent(this, HomeActivity.class);
        intentHome.putExtra(GROUP_TYPE, true);
        intentHome.putExtra(ISOPENSERVICE, true);
        intentHome.putExtra("_from_COMPONENT_NaMe_", "");
        // Tags end with the current city id, for example "CHomeActivity5" for city 5. Since the
        // local activity manager keys embedded activities by tag, a rebuild after a city change
        // starts fresh tab activities. Indicators are empty because the custom bar replaces them.
        TabHost.TabSpec tabSpecHome = mTabHost.newTabSpec("CHomeActivity" + Salon.instance().cityService().cityId()).setIndicator("", null).setContent(intentHome);
        mTabHost.addTab(tabSpecHome);
        // 美发师
        Intent intentDesigner = new Intent(this, HomeHairdresserListActivity.class);
        intentDesigner.putExtra(GROUP_TYPE, true);
        intentDesigner.putExtra(ISOPENSERVICE, true);
        intentDesigner.putExtra("_from_COMPONENT_NaMe_", "");
        TabHost.TabSpec tabSpecDesigner = mTabHost.newTabSpec("HairdresserListActivity" + Salon.instance().cityService().cityId()).setIndicator("", null).setContent(intentDesigner);
        mTabHost.addTab(tabSpecDesigner);
        // 论坛
        Intent intentBbs = new Intent(this, BBSActivity.class);
        intentBbs.putExtra(GROUP_TYPE, true);
        intentBbs.putExtra(ISOPENSERVICE, true);
        intentBbs.putExtra("_from_COMPONENT_NaMe_", "");
        TabHost.TabSpec tabSpecBbs = mTabHost.newTabSpec("BBSActivity" + Salon.instance().cityService().cityId()).setIndicator("", null).setContent(intentBbs);
        mTabHost.addTab(tabSpecBbs);
        // 我的
        Intent intentMine = new Intent(this, MyCenterActivity.class);
        intentMine.putExtra(GROUP_TYPE, true);
        intentMine.putExtra(ISOPENSERVICE, true);
        intentMine.putExtra("_from_COMPONENT_NaMe_", "");
        TabHost.TabSpec tabSpecMine = mTabHost.newTabSpec("CMineActivity" + Salon.instance().cityService().cityId()).setIndicator("", null).setContent(intentMine);
        mTabHost.addTab(tabSpecMine);
        // Bar selection and the host's current tab are separate, so both are set to home.
        changeImageView(PAGE_HOME);
        mTabHost.setCurrentTab(PAGE_HOME);
        mTabHost.setBackgroundColor(Color.parseColor("#FFFFFF"));
    }

    @Override
    protected void initMainView() {
        // Reached only when the city is served. The main container is made visible here.
        findViewById(R.id.act_cmain_ll).setVisibility(View.VISIBLE);
        actg_iv_opencity_layout = findViewById(R.id.actg_iv_opencity_layout);
        actg_iv_noopencity_layout = findViewById(R.id.actg_iv_noopencity_layout);
        actg_iv_noopencity_layout_news = (LinearLayout) findViewById(R.id.actg_iv_noopencity_layout_news);
        actg_iv_noopencity_layout_videos = (LinearLayout) findViewById(R.id.actg_iv_noopencity_layout_videos);
        actg_iv_noopencity_layout_designer = (LinearLayout) findViewById(R.id.actg_iv_noopencity_layout_designer);
        actg_iv_noopencity_layout_more = (LinearLayout) findViewById(R.id.actg_iv_noopencity_layout_more);
        actg_noopencity_news = (ImageView) findViewById(R.id.actg_noopencity_news);
        actg_noopencity_videos = (ImageView) findViewById(R.id.actg_noopencity_videos);
        actg_noopencity_designer = (ImageView) findViewById(R.id.actg_noopencity_designer);
        actg_noopencity_more = (ImageView) findViewById(R.id.actg_noopencity_more);

        actg_iv_noopencity_layout_news.setOnClickListener(this);
        actg_iv_noopencity_layout_videos.setOnClickListener(this);
        actg_iv_noopencity_layout_designer.setOnClickListener(this);
        actg_iv_noopencity_layout_more.setOnClickListener(this);
        actg_noopencity_news.setOnClickListener(this);
        actg_noopencity_videos.setOnClickListener(this);
        actg_noopencity_designer.setOnClickListener(this);
        actg_noopencity_more.setOnClickListener(this);
        actg_iv_home_layout = findViewById(R.id.actg_iv_home_layout);
        actg_iv_designer_layout = findViewById(R.id.actg_iv_designer_layout);
        actg_iv_mine_layout = findViewById(R.id.actg_iv_mine_layout);
        actg_iv_booking_layout = findViewById(R.id.actg_iv_booking_layout);
        actg_iv_bbs_layout = findViewById(R.id.actg_iv_bbs_layout);
        red_point = findViewById(R.id.red_point);
        // The red point starts visible when the account info is incomplete.
        red_point.setVisibility(CustomerInfoUtil.isCompleteInfo(Salon.instance().accountService()) ? View.GONE : View.VISIBLE);
        actg_iv_home_layout.setClickable(true);
        actg_iv_designer_layout.setClickable(true);
        actg_iv_mine_layout.setClickable(true);
        actg_iv_booking_layout.setClickable(true);
        actg_iv_bbs_layout.setClickable(true);
        actg_iv_home_layout.setOnClickListener(this);
        actg_iv_designer_layout.setOnClickListener(this);
        actg_iv_mine_layout.setOnClickListener(this);
        actg_iv_booking_layout.setOnClickListener(this);
        actg_iv_bbs_layout.setOnClickListener(this);
    }

    /**
     * 底部选项卡点击监听事件
     */
    @Override
    @OnClick(2131296490)
    public void onClick(View v) {
        // Each tab responds to either its icon id or its layout id, while the forum responds only
        // to its layout id. Every branch logs an analytics event, updates the bar selection, then
        // switches the tab. Booking instead starts a separate activity and leaves the current tab
        // selected.
        switch (v.getId()) {
        case R.id.actg_iv_home:
        case R.id.actg_iv_home_layout:
            dot("首页", "首页", "HomeBtmTabHomeClick");
            changeImageView(PAGE_HOME);
            mTabHost.setCurrentTab(PAGE_HOME);
            break;
        case R.id.actg_iv_designer:
        case R.id.actg_iv_designer_layout:
            dot("首页", "美发师", "HomeBtmTabHairdresserClick");
            changeImageView(PAGE_HARIDRESS);
            mTabHost.setCurrentTab(PAGE_HARIDRESS);
            break;
        case R.id.actg_iv_mine:
        case R.id.actg_iv_mine_layout:
            dot("首页", "我的", "HomeBtmTabMineClick");
            changeImageView(PAGE_MINE);
            mTabHost.setCurrentTab(PAGE_MINE);
            // Once hidden here, the point stays hidden until initMainView runs again.
            red_point.setVisibility(View.GONE);
            break;
        case R.id.actg_iv_booking:
        case R.id.actg_iv_booking_layout:
            dot("首页", "预约", "HomeBtmTabReserveClick");
            startActivity(new Intent(CActivityGroup.this, BookingActivity.class));
            break;

        case R.id.actg_iv_bbs_layout:
            dot("首页", "社区", "HomeBbsTabClick");
            changeImageView(PAGE_BBS);
            mTabHost.setCurrentTab(PAGE_BBS);
            break;
        }

    }

    @Override
    protected void changeImageView(int type) {
        PAGE_STATUS = type;
        switch (type) {
        case PAGE_BBS:
            actg_iv_home_layout.setSelected(false);
            actg_iv_designer_layout.setSelected(false);
            actg_iv_bbs_layout.setSelected(true);
            actg_iv_mine_layout.setSelected(false);
            break;
        case PAGE_MINE:
            actg_iv_home_layout.setSelected(false);
            actg_iv_designer_layout.setSelected(false);
            actg_iv_bbs_layout.setSelected(false);
            actg_iv_mine_layout.setSelected(true);
            break;
        case PAGE_HARIDRESS:
            actg_iv_home_layout.setSelected(false);
            actg_iv_designer_layout.setSelected(true);
            actg_iv_bbs_layout.setSelected(false);
            actg_iv_mine_layout.setSelected(false);
            break;
        case PAGE_HOME:
            actg_iv_home_layout.setSelected(true);
            actg_iv_designer_layout.setSelected(false);
            actg_iv_bbs_layout.setSelected(false);
            actg_iv_mine_layout.setSelected(false);
            break;
        default:
            break;
        }
        // Every tab change also triggers getIMMessageCount.
        SalonLoading.getInstance().getIMMessageCount(this);
    }

    private void init() {
        // When the city is not served, the city list is shown and this group closes without
        // initializing its views or tabs.
        if (!Salon.instance().cityService().isOpenService()) {
            startFragment(CityListFragment.class, null);
            finish();
        } else {
            initMainView();
            initTabsOpenShop(Salon.instance().cityService().isOpenService());
        }
    }

    /**
     * Returning false would let the back key fall through to default handling.
     */
    public boolean isDoubleCLickExit() {
        return true;
    }

    /**
     * Time of the first back press; 0 means no press is pending.
     */
    private long lastQuitTime;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch resets the pending back press, so a tap between two back presses forces the
        // user to start over.
        lastQuitTime = 0;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 监听返回键需要退出程序，否则直接返回
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && isDoubleCLickExit()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || getFragmentManager().getBackStackEntryCount() <= 0)) {
            long curTime = System.currentTimeMillis();
            // For example, a first press at time t stores t and shows the toast. A second press
            // before t+2000 ms finishes, while a later one restarts the cycle.
            if (curTime - lastQuitTime < 2 * 1000) {
                finish();
            } else {
                ToastUtils.toast("再按一次退出程序");
                lastQuitTime = curTime;
                // Consumes the first press so it does not close anything.
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both known hosts, "hotrecommend" and "newest", target the forum tab. performClick routes
        // through onClick, so the jump is logged and switched like a user tap.
        if (!TextUtils.isEmpty(host)) {
            View targetView = null;
            String tabPosition = null;
            if ("hotrecommend".equals(host)) {
                targetView = actg_iv_bbs_layout;
                tabPosition = "hotrecommend";
            } else if ("newest".equals(host)) {
                targetView = actg_iv_bbs_layout;
                tabPosition = "newest";
            }
            if (targetView != null) {
                targetView.performClick();
            }
            if (!TextUtils.isEmpty(tabPosition) && targetView != null) {
                final String bbsTab = tabPosition;
                // The sub-tab name is broadcast on the default EventBus 200 ms after the click
                // rather than in the same pass.
                targetView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BroadcastMessage msg = BroadcastMessage.obtain();
                        msg.what = "message_what_tab_change";
                        msg.value = bbsTab;
                        EventBus.getDefault().post(msg);
                    }
                }, 200);
            }
            // Cleared whether or not the host was recognized, so later resumes do not repeat the
            // jump.
            host = null;
        }
    }

    /**
     * Deep-link host awaiting onResume; null when none is pending.
     */
    private String host;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in onCreate.
        Salon.instance().cityService().removeListener(this);
    }

    @Override
    public void onCityChanged(CityService cityService) {
        // Switching to another served city needs no action here. Only an unserved city closes the
        // group.
        if (!cityService.isOpenService()) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Tabs are rebuilt, resetting to home, before the new intent is stored. setIntent must
        // precede onHandleIntent because onHandleIntent reads getIntent.
        initTabsOpenShop(Salon.instance().cityService().isOpenService());
        setIntent(intent);
        onHandleIntent();
    }

    private void onHandleIntent() {
        // Only the host part of the data URI is kept. Intents without data leave any pending host
        // as it is.
        Uri uri = this.getIntent().getData();
        if (uri == null) {
            return;
        }
        host = uri.getHost();
    }

    /**
     * Every caller passes the same key, so events differ only by value and event name.
     */
    private void dot(String key, String value, String eventName) {
        // Sends one analytics event whose only parameter maps key to value.
        HashMap<String, String> keys = new HashMap<>();
        keys.put(key, value);
        GAStatistics.event(this, eventName, keys);
    }
}
