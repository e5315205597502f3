package com.evraria.salonlibrary.widget.actionbar;

import android.os.Bundle;
import android.view.View;

import com.evraria.salonlibrary.ui.NGCActivity;
import com.evraria.salonlibrary.ui.NGCFragment;

/**
 * 控制 DSActionBar 的帮助类 <br>
 * 通过配置来控制{@link DSActionBar}显示,并提供一些常用功能接口
 */
public abstract class DSActionBarHelper {

	/**
	 * Null until the subclass's onActivityCreate or onSetView assigns it.
	 */
	protected DSActionBar mActionBar;
	protected NGCActivity mActivity;

	/**
	 * 使用一个{@link NGCActivity}获取实例
	 */
	public static DSActionBarHelper createInstance(NGCActivity context) {
		// Chooses the subclass by host type, and callers only see this base type.
		return new DSActionBarHelperWithActivity(context);
	}

	/**
	 * 使用一个{@link NGCFragment}获取实例
	 */
	public static DSActionBarHelper createInstance(NGCFragment fragment) {
		return new DSActionBarHelperWithFragment(fragment);
	}

	/**
	 * 
	 * @return 当前的 {@link DSActionBar}
	 */
	public final DSActionBar getDSActionBar() {
		return mActionBar;
	}

	/**
	 * 在activity中调用该方法
	 * 
	 * @param savedInstanceState
	 *            Bundle in Activity 或者为null
	 */
	public abstract void onActivityCreate(Bundle savedInstanceState);

	/**
	 * 设置视图后调用
	 */
	public abstract void onSetView();

	/**
	 * actionbar 显示
	 */
	public final void showActionBar() {
		showOrHiden(true);
	}

	/**
	 * actionbar 隐藏
	 */
	public final void hideActionBar() {
		showOrHiden(false);
	}

	/**
	 * 显示或隐藏 actionbar
	 * 
	 * @param hidden
	 *            为 true 时显示，为 false 时隐藏
	 */
	protected void showOrHiden(boolean hidden) {
		// The parameter name stands as is: true shows the bar. false uses GONE, so the bar also
		// gives up its layout space.
		if (mActionBar != null) {
			mActionBar.setVisibility(hidden ? View.VISIBLE : View.GONE);
		}
	}
}
