/*
 * Base fragment that gives each screen the same account, city and location services as
 * BaseActivityV2, with account and city listeners held from onCreate to onDestroy. Page tracking
 * and locating follow visibility as well as the lifecycle. They start when the fragment is both
 * resumed and not hidden, and stop when either condition ends, so tab fragments that are only
 * hidden and shown count as separate pages. Subclasses turn the features on or off by overriding
 * locationCare and isNeedTrackPage.
 */
package com.evraria.salon.base.ui;

import android.content.Intent;
import android.os.Bundle;

import com.fenrenix.salon.app.base.Salon;
import com.evraria.salon.bbs.fragment.BBSUserInfoFragment;
import com.evraria.salon.common.ScreenShotActivity;
import com.evraria.salon.location.LocationListener;
import com.evraria.salon.location.LocationService;
import com.evraria.salon.mine.fragment.FastLoginFragment;
import com.evraria.salon.service.impl.AccountService;
import com.evraria.salon.service.impl.CityService;
import com.evraria.salon.service.intf.AccountListener;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.ui.NGCFragment;
import com.evraria.salonlibrary.util.Log;

public abstract class BaseFragmentV2 extends NGCFragment implements AccountListener, CityService.CityListener, LocationListener {
    /**
     * Items per page for paged subclasses; the same value as in BaseActivityV2.
     */
    public static final int PAGE_SIZE = 20;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        accountService().addListener(this);
        cityService().addListener(this);

        // ：打印输入界面名称，可以删除，打开关闭可以查看各个界面流转的用户行为路径
        Log.toast(getActivity(), getClass().getName());
    }


    @Override
    public void onResume() {
        super.onResume();

        // The page name is the activity class plus the fragment's simple name, e.g.
        // "com.x.MainActivity/HomeFragment". It must match the name given in onPause. A tab
        // fragment that is hidden is not shown: onHiddenChanged tracks and locates it when shown.
        if (isNeedTrackPage() && !isHidden()) GAStatistics.pageViewStart(getActivity(), getActivity().getClass().getName() + "/" + getClass().getSimpleName());

        // A valid cached location is passed to the hook on every resume, even while hidden, before
        // any locating starts.
        if (locationService().location().isValid()) onLocationChanged(locationService());

        if (locationCare() && !isHidden()) {
            locationService().addListener(this);
            locationService().startLocate();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Uses the same condition and page name as onResume, so every start made there gets one
        // end.
        if (isNeedTrackPage() && !isHidden()) GAStatistics.pageViewEnd(getActivity(), getActivity().getClass().getName() + "/" + getClass().getSimpleName());

        if (locationCare() && !isHidden()) {
            locationService().removeListener(this);
            locationService().stopLocate();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A tab switch (hide/show) of a resumed fragment starts or ends its page and its locating.
        if (!isResumed()) return;
        String page = getActivity().getClass().getName() + "/" + getClass().getSimpleName();
        if (isNeedTrackPage()) {
            if (hidden) GAStatistics.pageViewEnd(getActivity(), page);
            else GAStatistics.pageViewStart(getActivity(), page);
        }
        if (locationCare()) {
            if (hidden) {
                locationService().removeListener(this);
                locationService().stopLocate();
            } else {
                locationService().addListener(this);
                locationService().startLocate();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the listeners added in onCreate so the services no longer call back into a
        // destroyed fragment.
        accountService().removeListener(this);
        cityService().removeListener(this);
    }

    /**
     * 检查用户是否登录，如果没有的话并且needLogin为true，弹出登录界面
     */
    public boolean checkLogin(boolean needLogin) {
        // With needLogin false this only reports the login state and opens nothing.
        if (!accountService().isLogined() && needLogin) {
            startFragment(FastLoginFragment.class, null);
        }

        return accountService().isLogined();
    }

    /**
     * 检查用户发帖时是否填写填写过沙龙一客相关信息，如果没有填写并且needInfo为true时弹出填写沙龙一客相关信息的弹窗
     */
    public boolean checkBbsInfo(boolean needInfo) {
        if (!accountService().checkBbsInfo() && needInfo) {
            startFragment(BBSUserInfoFragment.class, null);
        }

        return accountService().checkBbsInfo();
    }

    public AccountService accountService() {
        return Salon.instance().accountService();
    }

    public CityService cityService() {
        return Salon.instance().cityService();
    }

    public LocationService locationService() {
        return Salon.instance().locationService();
    }

    @Override
    public void onAccountChanged(AccountService accountService) {

    }

    @Override
    public void onCityChanged(CityService cityService) {

    }


    @Override
    public void onLocationChanged(LocationService locationService) {
    }

    @Override
    protected void onScreenShot(String path) {
        // The screenshot path goes in the "_image_path" extra; the animation override is called on
        // the host activity because Fragment has no such method.
        Intent intent = new Intent(getContext(), ScreenShotActivity.class);
        intent.putExtra("_image_path", path);
        startActivity(intent);
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * Tracking is on by default for fragments, while BaseFragmentTabActivity turns it off for
     * itself.
     */
    protected boolean isNeedTrackPage() {
        return true;
    }

    /**
     * Return true to locate while the fragment is resumed and shown.
     */
    public boolean locationCare() {
        return false;
    }
}
