/*
 * Builds a horizontally scrolling strip of day headers, each showing a calendar entry's week and
 * showDate text. setViewData copies the calendar list, sizes each cell to a fifth of the display
 * width, and creates the cells through addViewTem. addViewTem reads the list by index and uses the
 * stored activity's inflater, so the activity must be set before it runs. Every cell built is also
 * kept in childList.
 */
package com.fenrenix.salon.app.customer.ui.activity.bespeak;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.entity.bespeak.HairdresserCalendarsEntity;

import java.util.ArrayList;

public class TimeTitleHorizontalScrollView extends HorizontalScrollView {
	String[][]                      menuStr;
	private ArrayList<LinearLayout> childList     = new ArrayList<LinearLayout>();
	private Context                 context       = null;
	private NBespeakSelectTimeActivity activity      = null;
	private int                     iWidth        = 0;
	private ArrayList<HairdresserCalendarsEntity> hairCalendar = new ArrayList<HairdresserCalendarsEntity>();

	public TimeTitleHorizontalScrollView(Context context) {
		super(context);
		this.context = context;
	}

	public TimeTitleHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public TimeTitleHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Only constructor that stores the activity up front; with the others, the activity comes from
	 * setViewData.
	 */
	public TimeTitleHorizontalScrollView(Context context,NBespeakSelectTimeActivity activity) {
		super(context);
		this.context = context;
		this.activity = activity;
	}

	/**
	 * index selects the entry in hairCalendar whose week and date fill the inflated cell.
	 */
	public LinearLayout addViewTem(View child, int index,ViewGroup.LayoutParams params) {
		LinearLayout subLayout = (LinearLayout) activity.getLayoutInflater().inflate(
				R.layout.nlayout_selecttime_scrollview, null);
		LayoutInflater from = LayoutInflater.from(context
				.getApplicationContext());
		TextView weekView = (TextView) subLayout
				.findViewById(R.id.nbespeak_bottom_week_text);
		weekView.setText(hairCalendar.get(index).week);
		TextView dataView = (TextView) subLayout
				.findViewById(R.id.nbespeak_bottom_day_text);
		dataView.setText(hairCalendar.get(index).showDate);
		// The params come from setViewData, so every cell shares the same width.
		subLayout.setLayoutParams(params);
		childList.add(subLayout);
		return subLayout;
	}

	public void setViewData(NBespeakSelectTimeActivity activity,ArrayList<HairdresserCalendarsEntity> hairCalendar2) {
		this.activity = activity;
		// The list is copied, so later changes to the caller's list don't alter the headers.
		this.hairCalendar.clear();
		this.hairCalendar.addAll(hairCalendar2);
	    this.iWidth = activity.getWindowManager().getDefaultDisplay()
				.getWidth();
		LinearLayout menuAll = new LinearLayout(activity);
		menuAll.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams menuTextLayout = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
		menuTextLayout.gravity = Gravity.CENTER_VERTICAL;
		// Each cell gets a fifth of the screen width, e.g. a 1080 px display gives 216 px per
		// cell.
		LinearLayout.LayoutParams lineParames = new LinearLayout.LayoutParams(
				iWidth/5,LayoutParams.WRAP_CONTENT, 1);
		menuTextLayout.gravity = Gravity.CENTER_VERTICAL;
		for (int i = 0; i < hairCalendar2.size()-1; i++) {
			menuAll.addView(addViewTem(null, i,lineParames), i);
		}
		// The whole row goes in as the scroll view's single child.
		super.addView(menuAll,menuTextLayout);

	}

}
