/*
 * A custom action bar view whose parts come from inflated XML: onFinishInflate looks them up by
 * id, and the public setters then change the title, subtitle, back button, progress display and
 * two tag-keyed menu rows. Right and left menu items are plain children of two LinearLayouts,
 * keyed by each child's String tag, so findAction, addAction, addLeftAction and removeAction all
 * search those children rather than a separate map. The barType chosen by setProgressBarType
 * decides which progress widget setProgressValue shows. Methods that touch child views rely on
 * onFinishInflate having run.
 */
package com.evraria.salonlibrary.widget.actionbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evraria.salonlibrary.R;

/**
 * 自定义 ActionBar
 */
public class DSActionBar extends FrameLayout {

	/**
	 * Read from dimension resources at construction and used as a pixel text size for text actions
	 * built in code, such as in setLeftViewText and the text form of addAction.
	 */
	private int actionTitleSize = getResources().getDimensionPixelSize(
			R.dimen.action_text_size); // 文字按钮字号
	/**
	 * Applied only when an added view has no layout params of its own: as left margin for left
	 * items, right margin for right items, and both margins for a custom title.
	 */
	private int actionMargin = getResources().getDimensionPixelOffset(
			R.dimen.action_margin); // ACTION间隔
	/**
	 * Read by setProgressValue to pick the widget to show; with NONE no progress is ever shown.
	 */
	private ProgressBarType barType = ProgressBarType.NONE;

	private TextView subTitleView, titleView;
	private LinearLayout actionMenuContainer, actionMenuContainerLeft; // 右边、左边 Menu 容器
	private ImageButton homeAsUp; // 返回
	private FrameLayout progressContainer; // system progress 容器
	private RelativeLayout titleContainer; // title 容器
	private LinearLayout customTitleContainer;
	private ProgressBar horizontalProgressBar;
	private TextView progressTextView;
	/**
	 * Default color for text actions built in code; setTitleColor replaces it.
	 */
	private int titleColor = getResources().getColor(R.color.actionbarTitleColor);

	/**
	 * ProgressBar 类型
	 */
	public enum ProgressBarType {
		/** NONE */
		NONE,
		/** HORIZONTAL */
		HORIZONTAL,
		/** CIRCLE */
		CIRCLE
	}

	public static final int DSACTIONBAR_DIVIDER_TYPE_NONE = 0;
	public static final int DSACTIONBAR_DIVIDER_TYPE_LINE = 1;
	public static final int DSACTIONBAR_DIVIDER_TYPE_SHADOW = 2;

	public DSActionBar(Context context) {
		this(context, null);
	}

	public DSActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Lookups happen here rather than in a constructor because XML children only exist once
		// inflation finishes; an id missing from the layout leaves its field null.
		titleContainer = (RelativeLayout) findViewById(R.id.ds_title_container);
		customTitleContainer = (LinearLayout) findViewById(R.id.ds_custom_title);
		actionMenuContainerLeft = (LinearLayout) findViewById(R.id.ds_action_bar_menu_left);
		actionMenuContainer = (LinearLayout) findViewById(R.id.ds_action_bar_menu);
		progressContainer = (FrameLayout) findViewById(R.id.ds_progress_container);
		titleView = (TextView) findViewById(R.id.ds_title);
		subTitleView = (TextView) findViewById(R.id.ds_subtitle);
		progressTextView = (TextView) findViewById(R.id.ds_progress_text);
		horizontalProgressBar = (ProgressBar) findViewById(R.id.ds_action_bar_horizontal_progressbar);
		homeAsUp = (ImageButton) findViewById(R.id.ds_home_as_up);
		// Starts with progress hidden, an empty title and the subtitle GONE, since setSubTitle
		// hides it for empty text.
		setProgressBarType(ProgressBarType.NONE);
		setTitle("");
		setSubTitle("");
	}

	/**
	 * 设置主标题
	 */
	public void setTitle(CharSequence title) {
		if (titleView != null)
			titleView.setText(title);
	}

	/**
	 * 
	 * @return 主标题view
	 */
	public TextView getTitleView() {
		return titleView;
	}

	public void setTitleViewListener(OnClickListener listener) {
		if (titleContainer != null) {
			titleContainer.setOnClickListener(listener);
			// Clickable follows whether a listener is given, so passing null stops the title area
			// from taking clicks; the back button and actions follow the same rule.
			titleContainer.setClickable(listener != null);
		}
	}

	public void setSubTitle(CharSequence subTitle) {
		if (subTitleView == null)
			return;
		// Null or empty text hides the subtitle with GONE so no space is kept for it; the old text
		// stays in the view.
		if (!TextUtils.isEmpty(subTitle)) {
			subTitleView.setText(subTitle);
			subTitleView.setVisibility(View.VISIBLE);
		} else {
			subTitleView.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置是否显示返回按钮
	 */
	public void setDisplayLeftBackView(boolean visible) {
		if (homeAsUp != null) {
			// setCustomLeftView clears the left container, which also takes the back button out,
			// so it is put back at position 0 to stay leftmost; hiding uses GONE so it takes no
			// width.
			int index = actionMenuContainerLeft.indexOfChild(homeAsUp);
			if (index < 0) {
				actionMenuContainerLeft.addView(homeAsUp, 0);
			}
			homeAsUp.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 设置返回监听器
	 */
	public void setLeftBackListener(OnClickListener leftBackListener) {
		if (homeAsUp != null) {
			homeAsUp.setOnClickListener(leftBackListener);
			homeAsUp.setClickable(leftBackListener != null);
		}
	}

	/**
	 * 设置左边返回按钮图标
	 */
	public void setLeftBackViewResource(int resId) {
		if (homeAsUp != null) {
			homeAsUp.setImageResource(resId);
		}
	}

	/**
	 * 设置标题文字颜色
	 */
	public void setTitleColor(int color) {
		// Both title views take the color, and it is kept for text actions created afterwards;
		// text actions already added keep their old color.
		titleView.setTextColor(color);
		subTitleView.setTextColor(color);
		titleColor = color;
	}

	/**
	 * 在左边显示文字按钮
	 */
	public View setLeftViewText(String text, OnClickListener listener) {
		TextView textView = new TextView(getContext());
		textView.setText(text);
		textView.setTextColor(titleColor);
		// Pixel units are given because actionTitleSize comes from getDimensionPixelSize.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, actionTitleSize);
		setCustomLeftView(textView, listener);
		return textView;
	}

	public View setCustomLeftView(int layoutID, OnClickListener listener) {
		// Inflating against the left container with attachToRoot false gives the view LinearLayout
		// params from the layout's own attributes, so setCustomLeftView keeps them instead of
		// applying defaults.
		View v = LayoutInflater.from(getContext()).inflate(layoutID,
				actionMenuContainerLeft, false);
		setCustomLeftView(v, listener);
		return v;
	}

	public View setCustomLeftViewByDrawableId(int resId, OnClickListener listener) {
		ImageButton imageButton = new ImageButton(getContext());
		// A transparent background removes the default button frame so only the image shows.
		imageButton.setBackgroundResource(android.R.color.transparent);
		imageButton.setImageResource(resId);
		setCustomLeftView(imageButton, listener);
		return imageButton;
	}

	/**
	 * 设置ActionBar左边自定义View<br>
	 * <strong>注意</strong>这里会删除原先的所有视图，如果原先需要显示返回按钮，请再次显示
	 */
	public void setCustomLeftView(View customView, OnClickListener listener) {
		if (actionMenuContainerLeft != null) {
			// Clearing also drops every tagged left action, so findAction no longer finds them
			// afterwards.
			actionMenuContainerLeft.removeAllViews();
			customView.setOnClickListener(listener);
			customView.setClickable(listener != null);
			ViewGroup.LayoutParams lp = customView.getLayoutParams();
			// Only views without params get the default of wrap content, vertically centered, with
			// actionMargin on the left; given params are used as they are.
			if (lp == null) {
				lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				((LinearLayout.LayoutParams) lp).gravity = Gravity.CENTER_VERTICAL;
				((LinearLayout.LayoutParams) lp).leftMargin = actionMargin;
				actionMenuContainerLeft.addView(customView,
						(LinearLayout.LayoutParams) lp);
			} else {
				actionMenuContainerLeft.addView(customView, lp);
			}
		}
	}

	/**
	 * 设置自定义标题View，并隐藏默认标题
	 */
	public void setCustomTitleView(View customTitle) {
		// Only one custom title is kept, since any earlier one is removed first.
		customTitleContainer.removeAllViews();
		ViewGroup.LayoutParams lp = customTitle.getLayoutParams();
		if (lp == null) {
			lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			((LinearLayout.LayoutParams) lp).gravity = Gravity.CENTER_VERTICAL;
			((LinearLayout.LayoutParams) lp).leftMargin = actionMargin;
			((LinearLayout.LayoutParams) lp).rightMargin = actionMargin;
			customTitleContainer.addView(customTitle, (LinearLayout.LayoutParams) lp);
		} else {
			customTitleContainer.addView(customTitle, lp);
		}
		// Showing the custom container and hiding the default title are paired;
		// resetDefaultTitleView swaps them back.
		customTitleContainer.setVisibility(View.VISIBLE);
		titleContainer.setVisibility(View.GONE);
	}

	/**
	 * The custom title stays inside its hidden container until the next setCustomTitleView clears
	 * it.
	 */
	public void resetDefaultTitleView() {
		customTitleContainer.setVisibility(View.GONE);
		titleContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * 通过布局ID设置自定义标题View
	 */
	public View setCustomTitleView(int layoutID) {
		View v = LayoutInflater.from(getContext()).inflate(layoutID,
				customTitleContainer, false);
		setCustomTitleView(v);
		return v;
	}

	/**
	 * 设置ProgressBar类型
	 */
	public void setProgressBarType(ProgressBarType type) {
		barType = type;
		// Changing the type also clears shown progress, so a new type never shows an old value.
		resetProgressBar();
	}

	/**
	 * 复原 ProgressBar 状态
	 */
	public void resetProgressBar() {
		progressTextView.setText(null);
		progressContainer.setVisibility(View.GONE);
		// Max is fixed at 100, so values given to setProgressValue are percentages.
		horizontalProgressBar.setMax(100);
		horizontalProgressBar.setProgress(0);
		horizontalProgressBar.setVisibility(View.GONE);
	}

	/**
	 * 设置ProgressBar进度，进度如果小于1或者大于等于100则表示重置进度条
	 */
	public void setProgressValue(int progress) {
		// Values outside 1 to 99 reset, so both 0 and 100 hide progress rather than showing it
		// full. With 42, HORIZONTAL shows the bar at 42 of 100, CIRCLE shows the text "42%", and
		// NONE changes nothing.
		if (progress < 1 || progress >= 100) {
			resetProgressBar();
		} else {
			if (barType == ProgressBarType.HORIZONTAL) {
				horizontalProgressBar.setVisibility(View.VISIBLE);
				horizontalProgressBar.setProgress(progress);
			} else if (barType == ProgressBarType.CIRCLE) {
				progressContainer.setVisibility(View.VISIBLE);
				progressTextView.setText(progress + "%");
			}
		}
	}

	public View addAction(int resId, String menuTag,
			OnClickListener listener) {
		// Inflating against the right container gives the icon that layout's params, so addAction
		// keeps them.
		ImageButton v = (ImageButton) LayoutInflater.from(getContext()).inflate(
				R.layout.ds_action_icon, actionMenuContainer, false);
		v.setImageResource(resId);
		addAction(v, menuTag, listener);
		return v;
	}

	public View addAction(String menuText, String menuTag,
			OnClickListener listener) {
		// Text actions get no layout params here, so addAction gives them the default wrap
		// content, centered params with a right margin.
		TextView textView = new TextView(getContext());
		textView.setText(menuText);
		textView.setTextColor(titleColor);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, actionTitleSize);
		addAction(textView, menuTag, listener);
		return textView;
	}

	public View addActionByLayoutId(int layoutId, String menuTag,
			OnClickListener listener) {
		View view = LayoutInflater.from(getContext()).inflate(layoutId,
				actionMenuContainer, false);
		addAction(view, menuTag, listener);
		return view;
	}

	/**
	 * 动态添加一个菜单项目<br>
	 * 如果菜单Tag已经存在则会替换原先项目
	 */
	public View addAction(View actionView, String menuTag,
			OnClickListener listener) {
		// Returns without adding when there is no view or container; the tag check comes after, so
		// it only throws when adding could happen.
		if (actionView == null || actionMenuContainer == null) {

			return actionView;
		}
		// A tag is required because it is the only key findAction and removeAction use.
		if (TextUtils.isEmpty(menuTag)) {
			throw new IllegalArgumentException("tag can not be null or empty");
		}
		actionView.setOnClickListener(listener);
		actionView.setClickable(listener != null); // 点击图标是否响应
		actionView.setTag(menuTag);
		// findAction searches both rows, so a tag used on the left is found here too; then
		// indexOfChild gives -1, removeView leaves that item in place, and addView with -1 appends
		// at the end.
		View old = findAction(menuTag);
		int index;
		// Replacing keeps the position: an old item at index 2 is removed and the new one inserted
		// at 2; a new tag goes at the end, index equal to the child count.
		if (old != null) {
			index = actionMenuContainer.indexOfChild(old);
			actionMenuContainer.removeView(old);
		} else {
			index = actionMenuContainer.getChildCount();
		}

		ViewGroup.LayoutParams lp = actionView.getLayoutParams();
		if (lp == null) {
			lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			((LinearLayout.LayoutParams) lp).gravity = Gravity.CENTER_VERTICAL;
			((LinearLayout.LayoutParams) lp).rightMargin = actionMargin;
			actionMenuContainer.addView(actionView, index,
					(LinearLayout.LayoutParams) lp);
		} else {
			actionMenuContainer.addView(actionView, index, lp);
		}
		return actionView;
	}

	/**
	 * 在左边添加一个图标菜单项目
	 */
	public View addLeftAction(int resId, String menuTag,
			OnClickListener listener) {
		ImageButton v = (ImageButton) LayoutInflater.from(getContext()).inflate(
				R.layout.ds_action_icon_left, actionMenuContainerLeft, false);
		v.setImageResource(resId);
		addLeftAction(v, menuTag, listener);
		return v;
	}

	public View addLeftActionByLayoutId(int layoutId, String menuTag,
			OnClickListener listener) {
		View view = LayoutInflater.from(getContext()).inflate(layoutId,
				actionMenuContainerLeft, false);
		addLeftAction(view, menuTag, listener);
		return view;
	}

	/**
	 * 动态添加一个菜单项目<br>
	 * 如果菜单Tag已经存在则会替换原先项目
	 */
	public View addLeftAction(View actionView, String menuTag,
			OnClickListener listener) {
		if (actionView == null || actionMenuContainerLeft == null) {
			return actionView;
		}
		if (TextUtils.isEmpty(menuTag)) {
			throw new IllegalArgumentException("tag can not be null or empty");
		}
		actionView.setOnClickListener(listener);
		actionView.setClickable(listener != null); // 点击图标是否响应
		actionView.setTag(menuTag);
		View old = findAction(menuTag);
		// Same-tagged items in the right row are removed, searching again after each, because
		// findAction checks the right row first and would otherwise keep returning them.
		while (old != null && old.getParent() == actionMenuContainer) {
			actionMenuContainer.removeView(old);
			old = findAction(menuTag);
		}
		int index;
		// A replaced left item keeps its old index; a new tag is appended after the existing left
		// items.
		if (old != null) {
			index = actionMenuContainerLeft.indexOfChild(old);
			actionMenuContainerLeft.removeView(old);
		} else {
			index = actionMenuContainerLeft.getChildCount();
		}
		ViewGroup.LayoutParams lp = actionView.getLayoutParams();
		if (lp == null) {
			lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			((LinearLayout.LayoutParams) lp).gravity = Gravity.CENTER_VERTICAL;
			((LinearLayout.LayoutParams) lp).leftMargin = actionMargin;
			actionMenuContainerLeft.addView(actionView, index,
					(LinearLayout.LayoutParams) lp);
		} else {
			actionMenuContainerLeft.addView(actionView, index, lp);
		}
		return actionView;
	}

	/**
	 * 通过菜单Tag查找菜单项
	 */
	public View findAction(String menuTag) {
		// A null or empty tag returns null without searching.
		if (TextUtils.isEmpty(menuTag))
			return null;
		int i;
		View v;
		// The right row is searched before the left, so when both hold the same tag the right item
		// is returned.
		for (i = 0; i < actionMenuContainer.getChildCount(); ++i) {
			v = actionMenuContainer.getChildAt(i);
			if (menuTag.equals(v.getTag())) {
				return v;
			}
		}
		for (i = 0; i < actionMenuContainerLeft.getChildCount(); ++i) {
			v = actionMenuContainerLeft.getChildAt(i);
			if (menuTag.equals(v.getTag())) {
				return v;
			}
		}
		return null;
	}

	/**
	 * 删除已经存在的菜单项
	 */
	public void removeAction(String menuTag) {
		View old = findAction(menuTag);
		if (old != null) {
			// The found view is a child of only one row, and removeView on the other row does
			// nothing, so calling both removes it wherever it is.
			actionMenuContainer.removeView(old);
			actionMenuContainerLeft.removeView(old);
		}
	}

	private void removeAllActionRight() {
		// 删除右侧菜单项目，保留第一个子视图
		if (actionMenuContainer == null)
			return;
		int count = actionMenuContainer.getChildCount();
		if (count > 1) {
			// With 4 children, removeViews(1, 3) removes indices 1 to 3 and keeps index 0.
			actionMenuContainer.removeViews(1, count - 1);
		}
	}

	private void removeAllActionLeft() {
		if (actionMenuContainerLeft == null)
			return;
		int size = actionMenuContainerLeft.getChildCount();
		// 倒序遍历，删除时不会跳过后面的子视图
		for (int i = size - 1; i >= 0; --i) {
			View v = actionMenuContainerLeft.getChildAt(i);
			// Only the back button is kept, compared by reference.
			if (v != homeAsUp) {
				actionMenuContainerLeft.removeView(v);
			}
		}
	}

	/**
	 * 删除全部菜单项,保持返回按钮不变
	 */
	public void removeAllAction() {
		removeAllActionLeft();
		removeAllActionRight();
	}

	/**
	 * 保持返回按钮，删除其他所有菜单项,保持默认标题
	 */
	public void reset() {
		removeAllAction();
		// Ends with the back button visible and the default title shown; progress and subtitle are
		// left as they are.
		setDisplayLeftBackView(true);
		resetDefaultTitleView();
	}
}
