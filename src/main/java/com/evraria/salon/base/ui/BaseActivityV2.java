/*
 * Base activity that connects each screen to the app-wide account, city and location services from
 * Salon.instance(). Account and city listeners are held from onCreate to onDestroy. Location
 * listening and locating run only between onResume and onPause, and only when a subclass returns
 * true from locationCare. The three change callbacks are empty hooks for subclasses, and the check
 * methods open a login or profile fragment when a requirement is not met.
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
import com.evraria.salon.umeng.UMsgHelper;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.ui.NGCActivity;
import com.evraria.salonlibrary.util.Log;
import com.evraria.salonlibrary.widget.actionbar.DSActionBarType;

/**
 * [1]管理编辑的service<br>
 * [2]基础分页定义
 */
public abstract class BaseActivityV2 extends NGCActivity implements AccountListener, CityService.CityListener, LocationListener {
	/**
	 * Items per page for paged lists in subclasses; BaseFragmentV2 declares the same value.
	 */
	public static final int PAGE_SIZE = 20;

	@Override
	public DSActionBarType actionBarType() {
		return DSActionBarType.DSCONTENT;
	}

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);

		// 集成友盟消息推送，会打开应用页面统计 integrate UMessage, it will open the app page statistics
		UMsgHelper.onActivityStart(this);
		accountService().addListener(this);
		cityService().addListener(this);

		// ：打印输入界面名称，可以删除，打开关闭可以查看各个界面流转的用户行为路径
		Log.toast(this, getClass().getName());

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Page tracking starts here and ends in onPause under the same isNeedTrackPage test, with
		// the class name as the page name, so each start has a matching end.
		if (this.isNeedTrackPage()) {
			GAStatistics.pageViewStart(this, getClass().getName());
		}
		GAStatistics.onPageViewResume(this);

		// A location the service already holds is delivered at once, before any new locating
		// starts, so the hook gets a value without waiting for a fix.
		if (locationService().location().isValid()) onLocationChanged(locationService());

		if (locationCare()) {
			locationService().addListener(this);
			locationService().startLocate();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (this.isNeedTrackPage()) {
			GAStatistics.pageViewEnd(this, getClass().getName());
		}
		GAStatistics.onPageViewPause(this);

		// Mirrors onResume, so the listener added there is removed and locating stops while the
		// activity is not in the foreground.
		if (locationCare()) {
			locationService().removeListener(this);
			locationService().stopLocate();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		accountService().removeListener(this);
		cityService().removeListener(this);
	}

	/** 检查用户是否登录，如果没有的话并且needLogin为true，弹出登录界面 */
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
		// The screenshot file path travels in the "_image_path" extra, and the zero animations
		// make ScreenShotActivity appear without a transition.
		Intent intent = new Intent(BaseActivityV2.this, ScreenShotActivity.class);
		intent.putExtra("_image_path", path);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	public boolean locationCare() {
		return false;
	}

}
