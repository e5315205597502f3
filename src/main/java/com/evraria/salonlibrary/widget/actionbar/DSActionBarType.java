package com.evraria.salonlibrary.widget.actionbar;

/**
 * 设置{@link DSActionBarHelper}的模式
 */
public enum DSActionBarType {
	/**
	 * 表示使用DSActionBar替换系统ActionBar。如果想自定义DSActionBar位置，
	 * 在setContentView时使用自定定义的布局(在这个布局中必须包含{@link DSActionBar})
	 */
	DSCONTENT,

	/**
	 * 表示应用本主题，但是不用DSActionBar
	 */
	NONE
}
