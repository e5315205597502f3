/*
 * Builds a full-window popup with an optional title, an optional list of key/value rows and two
 * buttons, with enter and exit animations on its root layer. Callers use a static showAlter
 * overload, which creates the popup, sets its texts and colours, attaches a list adapter only when
 * the list has entries, and shows it. A tap on the root, the confirm button or the cancel button
 * starts the animated dismiss, and only the confirm button also notifies the confirm listener.
 */
package com.evraria.salon.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salonlibrary.model.KeyValueModel;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class AlterCenterListPopView extends PopupWindow implements View.OnClickListener
{

	protected Activity mActivity;

	protected RelativeLayout main;

	protected TextView titleTextView;

	protected ListView mListView;

	protected Button sureBtn;

	protected Button cancelBtn;

	OnSureBtnClickListener mOnSureBtnClickListener;

	public AlterCenterListPopView(Activity mactivity)
	{
		super();

		this.mActivity = mactivity;

		initView(mactivity);
	}

	/**
	 * Inflates the layout with no parent and makes it the popup content, matching the parent in
	 * both directions so the popup covers the window and taps anywhere on the root layer reach
	 * onClick.
	 */
	private void initView(Activity mactivity)
	{
		LayoutInflater inflater = LayoutInflater.from(mactivity);
		View view = inflater.inflate(R.layout.alter_center_list_pop_view, null);

		main = (RelativeLayout) view.findViewById(R.id.root_layer);

		titleTextView = (TextView) view.findViewById(R.id.title);
		mListView = (ListView) view.findViewById(R.id.list);
		sureBtn = (Button) view.findViewById(R.id.sure_btn);
		cancelBtn = (Button) view.findViewById(R.id.cancel_btn);

		main.setOnClickListener(this);
		sureBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);

		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		// A fully transparent background, so only the inflated layout is visible.
		this.setBackgroundDrawable(new ColorDrawable(0));
		this.setTouchable(true);
	}

	public void show()
	{
		Animation popupAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_enter);
		popupAnimation.setDuration(260);
		popupAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

		// The decor view only supplies the window to attach to; with match-parent size the popup
		// fills the window, and the enter animation then runs on the root layer.
		showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		main.startAnimation(popupAnimation);
	}

	@Override
	public void dismiss()
	{
		Animation dismissAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_exit);
		dismissAnimation.setDuration(200);
		dismissAnimation.setInterpolator(new AccelerateInterpolator());

		dismissAnimation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{}

			@Override
			public void onAnimationRepeat(Animation animation)
			{}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// Calls PopupWindow's own dismiss once the exit animation ends; calling
				// this.dismiss here would start the animation again instead of closing the window.
				AlterCenterListPopView.super.dismiss();
			}
		});

		main.startAnimation(dismissAnimation);
	}

	public interface OnItemClickListener
	{
		void onItemClick(int position);
	}

	public interface OnSureBtnClickListener
	{
		void onSureBtnClick();
	}

	public void setOnSureBtnClickListener(OnSureBtnClickListener mOnSureBtnClickListener)
	{
		this.mOnSureBtnClickListener = mOnSureBtnClickListener;
	}

	@Override
	public void onClick(View v)
	{
		// The exit animation starts before the callback runs, so the confirm listener is invoked
		// before the window is actually removed.
		dismiss();
		if (v.getId() == R.id.sure_btn)
		{
			if (mOnSureBtnClickListener != null)
			{
				mOnSureBtnClickListener.onSureBtnClick();
			}
		}
	}

	// 默认获取找门店
	public static void showAlter(Activity activity, List<KeyValueModel> list, OnSureBtnClickListener onSureBtnClickListener)
	{
		// Fixed title and button labels, default list colours and no item listener, so rows shown
		// through this form are not clickable.
		showAlter(activity, "怎么找门店", "联系门店", "我知道了", 0, 0, list, 0, 0, null, onSureBtnClickListener);
	}

	public static void showAlter(Activity activity, String title, String surebtntext, String cancelbtntext, List<KeyValueModel> list)
	{
		// No listeners: the confirm button only dismisses and rows do nothing when tapped.
		showAlter(activity, title, surebtntext, cancelbtntext, 0, 0, list, 0, 0, null, null);
	}

	/**
	 * sureTitleTextId, cancelTextId, titleTextId and descTextId are colour resource ids, and any
	 * value of 0 or below selects the default colour. Example: passing 0 for both button ids gives
	 * a black confirm label and a red cancel label.
	 */
	public static void showAlter(Activity activity, String title, String sureBtnText, String cancelBtnText, int sureTitleTextId,
			int cancelTextId, List<KeyValueModel> list, int titleTextId, int descTextId, OnItemClickListener onItemClickListener, OnSureBtnClickListener onSureBtnClickListener)
	{
		AlterCenterListPopView view = new AlterCenterListPopView(activity);

		view.titleTextView.setText(title);
		// A null or empty title hides the title view instead of leaving a blank line.
		view.titleTextView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

		view.setOnSureBtnClickListener(onSureBtnClickListener);

		view.sureBtn.setTextColor(sureTitleTextId > 0 ? activity.getResources().getColor(sureTitleTextId)
				: activity.getResources().getColor(R.color.text_color_black));
		view.sureBtn.setText(sureBtnText);

		view.cancelBtn.setTextColor(cancelTextId > 0 ? activity.getResources().getColor(cancelTextId)
				: activity.getResources().getColor(R.color.text_color_red));
		view.cancelBtn.setText(cancelBtnText);

		// With an empty list no adapter is set and the item listener goes unused.
		if (Collection2Utils.isEmpty(list))
		{
			view.mListView.setVisibility(View.GONE);
		}
		else
		{
			view.mListView.setVisibility(View.VISIBLE);
			// The adapter keeps a reference to the popup so that a row tap can dismiss it.
			CenterListAdapter adapter = new CenterListAdapter(list, titleTextId, descTextId, view);
			view.mListView.setAdapter(adapter);
			adapter.setOnItemClickListener(onItemClickListener);
		}

		view.show();
	}

	protected static class CenterListAdapter extends BaseAdapter
	{
		List<KeyValueModel> mList = new ArrayList<>();

		int mTitleColor;
		int mDescColor;
		OnItemClickListener mOnItemClickListener;
		AlterCenterListPopView mAlterCenterListPopView;

		public void setOnItemClickListener(OnItemClickListener mOnItemClickListener)
		{
			this.mOnItemClickListener = mOnItemClickListener;
		}

		public CenterListAdapter(List<KeyValueModel> list, int titleColor, int descColor, AlterCenterListPopView view)
		{
			mList = list;
			mTitleColor = titleColor;
			mDescColor = descColor;
			mAlterCenterListPopView = view;
		}

		@Override
		public int getCount()
		{
			return mList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.alter_center_item_view, parent,
						false);
			}

			KeyValueModel model = (KeyValueModel) getItem(position);

			ViewUtils.setTextView(convertView, R.id.item_title, model.key);
			ViewUtils.setTextView(convertView, R.id.item_desc, model.value);
			// Same rule as the buttons: colour id 0 falls back to black for the title and the weak
			// text colour for the description.
			ViewUtils.setTextColor(convertView, R.id.item_title, mTitleColor > 0
					? parent.getContext().getResources().getColor(mTitleColor) : parent.getContext().getResources().getColor(R.color.text_color_black));
			ViewUtils.setTextColor(convertView, R.id.item_desc, mDescColor > 0
					? parent.getContext().getResources().getColor(mDescColor) : parent.getContext().getResources().getColor(R.color.text_color_weak));

			// A new listener is set on every bind, so a recycled row reports its current position,
			// not the one it was first drawn for.
			convertView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// With no item listener a row tap neither dismisses the popup nor reports
						// anything.
						if (mOnItemClickListener != null)
						{
							mAlterCenterListPopView.dismiss();
							mOnItemClickListener.onItemClick(position);
						}
					}
				});

			return convertView;
		}
	}


}
