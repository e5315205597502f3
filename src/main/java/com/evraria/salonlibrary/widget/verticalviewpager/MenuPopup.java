/*
 * Shows a full-size popup at the bottom of an activity with a list of text menu items, optionally
 * colored per item, and reports which item was chosen. showMenu builds the popup, attaches a
 * TextListMenuAdapter and registers the popup as the list's click listener, then shows it over the
 * decor view. Item clicks and taps on the layer both end in dismiss(int). That method closes the
 * popup and calls the listener only for a non-negative index.
 */
package com.evraria.salonlibrary.widget.verticalviewpager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evraria.salonlibrary.R;
import com.evraria.salonlibrary.util.Collection2Utils;

public class MenuPopup extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Receives the popup and the zero-based position of the chosen item.
	 */
	public static interface OnMenuItemClickListener {
		public void onMenuItem(MenuPopup menuPopup, int menuItemPos);
	}

	static class TextListMenuAdapter extends BaseAdapter {

		/**
		 * Defaults to empty arrays, so a null argument leaves the adapter with zero items or no
		 * colors.
		 */
		String[] menuTexts = new String[] {};
		
		int[] menuColorIds = new int[] {};
		
		/**
		 * Uses the color resource given for pos only when it exists and is positive, and black
		 * otherwise. For example, with three texts and colors {c}, item 0 uses c while items 1 and
		 * 2 are black.
		 */
		public int getColor(Context context, int pos) {
			if (pos < menuColorIds.length  && menuColorIds[pos] > 0) {
				return context.getResources().getColor(menuColorIds[pos]);
			}
			else {
				return context.getResources().getColor(R.color.text_color_black);
			}
		}

		TextListMenuAdapter(String[] menuTexts, int[] menuColorIds) {
			super();
			if (menuTexts != null) {
				this.menuTexts = menuTexts;
			}
			if (menuColorIds != null) {
				this.menuColorIds = menuColorIds;
			}
		}

		@Override
		public int getCount() {
			return menuTexts.length;
		}

		@Override
		public String getItem(int position) {
			return menuTexts[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call, without reusing convertView, then applies the text
			// and color.
			TextView v = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_popup_item, parent, false);
			v.setText(getItem(position));
			v.setTextColor(getColor(parent.getContext(), position));
			return v;
		}
	}

	private OnMenuItemClickListener onMenuItemClickListener;

	private Activity mActivity;
	private View containerView;
	private ListView mListView;

	public MenuPopup(Activity context) {
		super(context);
		this.mActivity = context;
		initView(context);
	}

	private void initView(Context context) {

		View view = LayoutInflater.from(context).inflate(R.layout.menu_popup, null);

		containerView = view.findViewById(R.id.container);

		mListView = (ListView) view.findViewById(R.id.list);
		// Only the layer gets this listener here, so tapping it dismisses with no selection.
		view.findViewById(R.id.layer).setOnClickListener(this);
		setContentView(view);
		// -1 is MATCH_PARENT, so the popup fills the window in both directions.
		setWidth(-1);
		setHeight(-1);
		// Focusable lets the popup take key input. With the background set next, the back key can
		// close it through PopupWindow.dismiss(), which does not call the menu listener.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setTouchable(true);
	}

	public MenuPopup setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
		return this;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layer || v.getId() == R.id.cancel) {
			// An index of -1 closes the popup without notifying the listener.
			dismiss(-1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dismiss(position);
	}

	public void show() {
		this.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Closes first and then notifies, so the listener runs after the popup is gone. A negative
	 * index or a null listener only closes it.
	 */
	public void dismiss(int index) {
		super.dismiss();
		if ((onMenuItemClickListener != null) && (index >= 0)) {
			onMenuItemClickListener.onMenuItem(this, index);
		}
	}

	public static void showMenu(Activity activity, String[] menuTexts, final OnMenuItemClickListener onMenuItemClickListener) {
		showMenu(activity, menuTexts, null, onMenuItemClickListener);
	}
	
	public static void showMenu(Activity activity, String[] menuTexts, int[] menuColors, final OnMenuItemClickListener onMenuItemClickListener) {
		MenuPopup menuPopup = new MenuPopup(activity);
		menuPopup.setOnMenuItemClickListener(onMenuItemClickListener);
		// When Collection2Utils.isEmpty reports no texts, the list is hidden but the popup is
		// still shown.
		if (!Collection2Utils.isEmpty(menuTexts)) {
			menuPopup.mListView.setVisibility(View.VISIBLE);
			menuPopup.mListView.setOnItemClickListener(menuPopup);
			menuPopup.mListView.setAdapter(new TextListMenuAdapter(menuTexts, menuColors));
		}
		else {
			menuPopup.mListView.setVisibility(View.GONE);
		}
		menuPopup.show();
	}
}
