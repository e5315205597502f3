/*
 * Gives every screen shared account, city and location services, EventBus delivery and a
 * back-navigation chain. onCreate adds the activity as an account and city listener, onPostCreate
 * subscribes it to the default EventBus, and onDestroy undoes both. onResume and onPause attach
 * and detach location updates, but only when locationCare() returns true. Each launch that passes
 * through the three-argument startActivityForResult records the caller's class name under
 * "_from_COMPONENT_NaMe_" and passes the sticky params along. backTo and onEvent(StackBackMessage)
 * follow those recorded names to finish one activity after another until the target is reached.
 */
package com.fenrenix.salon.app.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.lib.ui.activity.LibraryBaseActivity;
import com.evraria.salon.location.LocationListener;
import com.evraria.salon.location.LocationService;
import com.evraria.salon.service.impl.AccountService;
import com.evraria.salon.service.impl.CityService;
import com.evraria.salon.service.intf.AccountListener;
import com.evraria.salon.umeng.UMsgHelper;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.SalonApplication;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.eventbusext.StackBackMessage;
import com.evraria.salonlibrary.ui.DSFragmentLoaderActivity;
import com.evraria.salonlibrary.ui.NGCFragment;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.Log;

import de.greenrobot.event.EventBus;

/**
 * des:Activity的基础类
 * <p/>
 * 通过 {@link Salon} 获得各种服务的句柄<br>
 * 所有继承自 {@link #BaseActivity()} 的Activity将可以方便的使用
 * <p/>
 * <ul>
 * <li>{@link #accountService()}</li>
 * <li>{@link #cityService()}</li>
 * <li>{@link #locationService()}</li>
 * </ul>
 * <p/>
 */

public abstract class BaseActivity extends LibraryBaseActivity implements AccountListener, CityService.CityListener, LocationListener {


    /**
     * The listeners added here are removed in onDestroy, so each added listener has a matching
     * removal when the activity ends.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SalonApplication.instance().activityOnCreate(this);
        UMsgHelper.onActivityStart(this);
        //注册一些重要的服务到activity上面

        cityService().addListener(this);
        accountService().addListener(this);

        Log.toast(this, getClass().getName());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A registration failure is swallowed, so the activity gets no EventBus events but keeps
        // running.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception ex) {

        }
    }

    /**
     * [业务逻辑] activity的onResume方法
     */
    @Override
    protected void onResume() {
        super.onResume();
        SalonApplication.instance().activityOnResume(this);
        //GA
        GAStatistics.pageViewStart(this, this.getClass().getName());
        GAStatistics.onPageViewResume(this);//ga
        // A location the service already holds is handed on at every resume, even when
        // locationCare() is false, so subclasses get a value without waiting for a new fix.
        if (locationService().location() != null) {
            onLocationChanged(this.locationService());
        }
        // Only subclasses whose locationCare() returns true listen and locate, and onPause stops
        // both, so updates run only while the screen is in the foreground.
        if (locationCare()) {
            locationService().addListener(this);
            locationService().startLocate();
        }

    }

    /**
     * [业务逻辑] activity的onPause方法
     */
    @Override
    protected void onPause() {
        super.onPause();
        SalonApplication.instance().activityOnPause(this);
        //GA
        GAStatistics.pageViewEnd(this, this.getClass().getName());
        GAStatistics.onPageViewPause(this);//ga
        if (locationCare()) {
            locationService().removeListener(this);
            locationService().stopLocate();
        }

    }

    /**
     * [业务逻辑] activity的onDestroy方法
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SalonApplication.instance().activityOnDestory(this);
        //注销本activity监听的事件
        EventBus.getDefault().unregister(this);
        //移除本activity上面的服务
        accountService().removeListener(this);
        cityService().removeListener(this);

    }

    /**
     * 显示左上角返回按钮
     *
     * @param listener
     */
    protected void showLeftButton(View.OnClickListener listener) {
        ((RelativeLayout) findViewById(R.id.common_title_layout_left)).setOnClickListener(listener);
        ((ImageView) findViewById(R.id.common_title_v_left)).setVisibility(View.VISIBLE);

    }

    /**
     * Same as showLeftButton(listener), plus a text label taken from a string resource.
     */
    protected void showLeftButton(int resId, View.OnClickListener listener) {
        showLeftButton(listener);
        TextView tv = (TextView) findViewById(R.id.common_title_left_txt_name);
        tv.setText(getString(resId));
        tv.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike the icon variants, this makes the left layout and the city block visible and shows
     * free text.
     */
    protected void showLeftButton(String text, View.OnClickListener listener) {
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.common_title_layout_left);
        rl.setVisibility(View.VISIBLE);
        rl.setOnClickListener(listener);
        findViewById(R.id.common_title_left_rlayout_city).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.common_title_txt_left)).setText(text);
    }

    /**
     * 显示中间标题
     *
     * @param title
     */
    protected void showTitle(String title) {
        TextView tv = (TextView) findViewById(R.id.common_title_center_txt_title);
        tv.setText(title);
        tv.setVisibility(View.VISIBLE);
        // Only the login header text gets bold and 16dp; any other title keeps its current paint.
        // dip2px turns 16 dp into the pixel size that setTextSize expects.
        if (title.compareTo(getString(R.string.act_cus_login_head)) == 0) {
            TextPaint tp = tv.getPaint();
            tp.setFakeBoldText(true);
            tp.setTextSize(DisplayUtils.dip2px(this, 16));
        }

    }

    /**
     * 上边标题加粗
     *
     * @param title
     * @param bold
     */
    protected void showTitle(String title, boolean bold) {
        TextView tv = (TextView) findViewById(R.id.common_title_center_txt_title);
        tv.setText(title);
        tv.setVisibility(View.VISIBLE);
        // The size is set to 16dp whatever bold is. Passing false turns off bold that was set
        // earlier on the same view's paint.
        TextPaint tp = tv.getPaint();
        tp.setFakeBoldText(bold);
        tp.setTextSize(DisplayUtils.dip2px(this, 16));


    }

    /**
     * 修改titleBar的背景颜色
     *
     * @param title
     * @param state
     */
    protected void showTitle(String title, int state) {
        TextView tv = (TextView) findViewById(R.id.common_title_center_txt_title);
        tv.setText(title);
        tv.setVisibility(View.VISIBLE);
        // Only state 0 changes the background; any other value leaves it as it is.
        if (state == 0) {
            tv.setBackgroundResource(R.drawable.bg_tiltebarbtn);
        }
    }


    /**
     * 显示中间标题
     *
     * @param title
     */
    protected void showTitle(int title) {
        TextView tv = (TextView) findViewById(R.id.common_title_center_txt_title);
        tv.setText(title);
        tv.setVisibility(View.VISIBLE);
    }

    /**
     * 显示中间标题
     * <p/>
     */
    protected void showTitle() {
        ImageView view = (ImageView) findViewById(R.id.common_title_center_v_title);
        view.setVisibility(View.VISIBLE);
    }


    /**
     * 显示titleBar右边第二个按钮
     *
     * @param text
     * @param listener
     */
    protected void showRightButton2(String text, View.OnClickListener listener) {
        // The click listener goes on the whole right container, not on the text view.
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.common_title_layout_right);
        rl.setVisibility(View.VISIBLE);
        rl.setOnClickListener(listener);
        TextView tv2 = (TextView) findViewById(R.id.common_title_txt_right2);
        tv2.setVisibility(View.VISIBLE);
        tv2.setText(text);
    }

    /**
     * Each call goes through Salon.instance(), so the activity keeps no service handle of its own.
     */
    public AccountService accountService() {
        return Salon.instance().accountService();
    }

    public CityService cityService() {
        return Salon.instance().cityService();
    }

    public LocationService locationService() {
        return Salon.instance().locationService();
    }

    /**
     * Returns null when the key is found in neither place.
     */
    public String getStringParam(String key) {
        return getStringParam(key, null);
    }

    /**
     * 从URL中获取参数
     *
     * @param key
     * @param defValue
     * @return
     */
    public String getStringParam(String key, String defValue) {
        Intent intent = getIntent();

        try {
            Uri uri = intent.getData();
            if (uri != null) {
                String value = uri.getQueryParameter(key);
                if (value != null) {
                    return value;
                }
            }
        } catch (Exception ex) {

        }

        if (intent.getExtras() != null) {
            // containsKey means a key that is present but whose value is not a String returns
            // getStringExtra's null, not defValue.
            if (intent.getExtras().containsKey(key)) {
                return intent.getStringExtra(key);
            }
        }
        return defValue;
    }

    /**
     * Empty hooks for subclasses to override.
     */
    @Override
    public void onAccountChanged(AccountService accountService) {
    }

    @Override
    public void onCityChanged(CityService cityService) {
    }

    @Override
    public void onLocationChanged(LocationService locationService) {
    }

    /**
     * Default false; a subclass returns true to get location updates while resumed.
     */
    public boolean locationCare() {
        return false;
    }

    /**
     * EventBus calls methods named onEvent for matching posted types; this default does nothing.
     */
    public void onEvent(BroadcastMessage evt) {

    }


    /**
     * stack pop event received callback
     *
     * @param evt
     */
    public void onStackBack(StackBackMessage evt) {

    }

    /**
     * back to the cls's activity
     *
     * @param cls
     * @param evt
     */
    public final void backTo(Class<?> cls, StackBackMessage evt) {
        // Example: A starts B, and B starts C. C calls backTo(A.class), finishes, and posts
        // from=B, to=A. B is named in from and was started by A, so B finishes and reposts with
        // from=A. A then sees from == to == A and gets onStackBack.
        if (cls == null) {
            Log.toast(this, "back to cls is empty");
            return;
        }
        if (evt == null) {
            evt = StackBackMessage.obtain();
        }

        // C's own copy of the event is ignored because its name is not in from.
        finish();
        evt.from = getStringParam("_from_COMPONENT_NaMe_");
        evt.to = cls.getName();
        EventBus.getDefault().post(evt);
    }

    public final void onEvent(StackBackMessage evt) {
        String from = evt.from;
        String to = evt.to;
        // Messages that fail checkStatus are dropped with a toast.
        boolean valid = evt.checkStatus();
        if (!valid) {
            Log.toast(this, "message{" + evt.toString() + "} check status is false");
            return;
        }

        //to == from
        if (from.equals(to)) {
            if (to.equals(this.getClass().getName())) {
                onStackBack(evt);
            }
            return;
        }
        //to != from
        String cfrom = getStringParam("_from_COMPONENT_NaMe_");
        // An activity with no recorded caller cannot pass the event on, so the walk stops there.
        if (TextUtils.isEmpty(cfrom)) {
            return;
        }

        if (getClass().getName().equals(from)) {
            finish();
            // Turns off the close animation so the screens in between disappear without showing a
            // transition.
            overridePendingTransition(0, 0);//取消动画
            evt.from = cfrom;
            EventBus.getDefault().post(evt);
        }
    }


    /**
     * The class name goes into the extras for DSFragmentLoaderActivity. Bundle entries are merged
     * in afterwards, so a bundle key with the same name would replace it.
     */
    public void startFragment(Class<? extends NGCFragment> clazz, Bundle bundle) {
        Intent intent = new Intent(this, DSFragmentLoaderActivity.class);
        intent.putExtra("_FragmentLoaderActivity_fragment_class_name", clazz.getName());
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        startActivity(intent);
    }

    public void startActivity(Class clazz) {
        // Request code -1 is negative, so the platform delivers no result back to this activity.
        startActivityForResult(new Intent(this, clazz), -1, null);
    }

    public void startActivity(String url) {
        startActivityForResult(url, -1);
    }

    public void startActivityForResult(String url, int requestCode) {
        // Query parameters in url can be read in the started activity through getStringParam.
        startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), requestCode, null);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // The hasExtra checks let callers set these values themselves. Otherwise this class name
        // is recorded so that backTo can walk back through it.
        if (!intent.hasExtra("_from_COMPONENT_NaMe_")) {
            intent.putExtra("_from_COMPONENT_NaMe_", getClass().getName());
        }
        if (!intent.hasExtra("_STIcky_parAmS_")) {
            // Sticky params are copied from this activity's own intent, so they pass down the
            // whole chain. An absent value is stored as null, which still counts for hasExtra
            // further down.
            intent.putExtra("_STIcky_parAmS_", getStringParam("_STIcky_parAmS_"));
        }
        if (!intent.hasExtra("_STIcky_parAm_SeriALIzeable_")) {
            intent.putExtra("_STIcky_parAm_SeriALIzeable_", getIntent().getSerializableExtra("_STIcky_parAm_SeriALIzeable_"));
        }

        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * True only when the launching activity recorded exactly this class name; a null cls gives
     * false.
     */
    public boolean isFromComponent(Class<?> cls) {
        if (cls == null) {
            return false;
        }
        return cls.getName().equals(getStringParam("_from_COMPONENT_NaMe_"));
    }

}
