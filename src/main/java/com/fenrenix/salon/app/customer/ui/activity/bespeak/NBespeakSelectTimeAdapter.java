/*
 * Lays out one period of a hairdresser's day as rows of tappable time slots for a list adapter.
 * resetData(HairdresserCalendarsEntity) must run first: it stores the day and fills dataHalf with
 * hour entries for the chosen period, and getCount and initData then split that list into rows of
 * countNum slots. Each slot's look and click behaviour come from getTimeStatus, which checks the
 * stored day's rest flag, its busy and rest lists, and the current clock. Tapping an available
 * slot stores its index in iselectItem, redraws, and reports the choice through the listener.
 */
package com.fenrenix.salon.app.customer.ui.activity.bespeak;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrenix.salon.app.lib.ui.adapter.LibraryBaseAdapter;
import com.fenrenix.salon.app.util.DateUtils;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.entity.bespeak.DataTempale;
import com.fenrenix.salon.app.customer.entity.bespeak.HairdresserCalendarsEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NBespeakSelectTimeAdapter extends LibraryBaseAdapter {
	private Activity                         context;
	/**
	 * Slots per row; initData looks up four slot views, plus two more only when this is at least
	 * five.
	 */
	private int                              countNum          = 0;
	/**
	 * Index into dataHalf of the highlighted slot; -1 means nothing is selected.
	 */
	private int                              iselectItem       = -1;
	/**
	 * Period of the day: 0 covers hours 0-7, 1 covers 8-15, 2 covers 16-23 (see resetData); it is
	 * also passed back to the listener.
	 */
	private int                              iampmType         = 0;
	private String                           data              = "YYYY-MM-DD";
	public  final int                        MODEL_ONE_HOUR    = 0;
	public  final int                        MODEL_HALF_HOUR   = 1;
	/**
	 * initData and resetData compare this against 0 directly, so MODEL_ONE_HOUR is the value that
	 * changes behaviour.
	 */
	private int                              showDayMode       = MODEL_ONE_HOUR;
	private NBespeakSelectTimeAdapterListener nBespeakSelectTimeAdapterListener;
	/**
	 * Day whose rest flag, busy and rest lists and date string drive getTimeStatus; replaced by
	 * resetData.
	 */
	private HairdresserCalendarsEntity       newToday          = new HairdresserCalendarsEntity();
	private List<DataTempale>                dataHalf          = new ArrayList<DataTempale>();

	public interface NBespeakSelectTimeAdapterListener {
		void clickTime(Integer iData);

		boolean clickTime(Integer iData, Integer position,Integer iAmPm,String otherTime);
	}

	/**
	 * Fixes four slots per row.
	 */
	public NBespeakSelectTimeAdapter(Activity context,
	                                 NBespeakSelectTimeAdapterListener ls, int iamPmType, int Mode) {
		this.context = context;
		this.nBespeakSelectTimeAdapterListener = ls;
		this.countNum = 4;
		this.iampmType = iamPmType;
		this.showDayMode = Mode;
	}

	/**
	 * The mode comes before the am/pm type here, the reverse of the four-argument constructor.
	 */
	public NBespeakSelectTimeAdapter(Activity context,
	                                 NBespeakSelectTimeAdapterListener ls, int Mode, int iamPmType, int icout) {
		this.context = context;
		this.nBespeakSelectTimeAdapterListener = ls;
		this.countNum = icout;
		this.iampmType = iamPmType;
		this.showDayMode = Mode;
	}

	@Override
	public View getView() {
		return View.inflate(context, R.layout.dp_time_nlayout_selecttime_list, null);
	}

	@Override
	public void initData(final int i, View view, ViewGroup viewGroup) {
		// Draws at most one row in mode 0 and two otherwise, which matches what resetData produces
		// with four slots per row; rows that start past the list end are left as they are.
		if (i >= (showDayMode == 0 ? 1 : 2) || (i * countNum) > (dataHalf.size())) {
			return;
		}
		View[] views = new View[countNum];
		views[0] = view.findViewById(R.id.act_bespeak_selecttime0);
		views[1] = view.findViewById(R.id.act_bespeak_selecttime1);
		views[2] = view.findViewById(R.id.act_bespeak_selecttime2);
		views[3] = view.findViewById(R.id.act_bespeak_selecttime3);
		if (countNum >= 5) {
			views[4] = view.findViewById(R.id.act_bespeak_selecttime4);
			views[5] = view.findViewById(R.id.act_bespeak_selecttime5);
		}
		int itemnum = 0;
		for (int index = i * countNum; itemnum <= countNum - 1 && index < dataHalf.size(); index++, itemnum++) {
			// A remainder of one means the final row holds a single entry, so that row's last slot
			// view is hidden.
			if ((index) == dataHalf.size() - 1
					&& dataHalf.size() % countNum == 1) {
				views[countNum - 1].setVisibility(View.INVISIBLE);
			}
			// A slot's position in the row is the list index modulo countNum, e.g. index 6 with
			// countNum 4 lands in slot 2.
			views[index % countNum].setVisibility(View.VISIBLE);

			final TextView act_bespeak_selecttime_test = (TextView) views[index % countNum]
					.findViewById(R.id.act_bespeak_selecttime_test);
			act_bespeak_selecttime_test.setTextColor(context.getResources().getColor(R.color.nfra_select_time_def_color));
			switch (getTimeStatus(dataHalf.get(index))) {
				case 0://正常
					if (iselectItem == index) {
						act_bespeak_selecttime_test
								.setBackgroundResource(R.drawable.time_selected);
						act_bespeak_selecttime_test.setTextColor(context.getResources().getColor(R.color.nfra_select_time_sel_color));
					} else {
						act_bespeak_selecttime_test.setTextColor(context.getResources().getColor(R.color.nfra_select_time_def_color));
						act_bespeak_selecttime_test
								.setBackgroundResource(R.drawable.button_time_select_nomal);
					}
					break;
				case 1://过期
					act_bespeak_selecttime_test
							.setBackgroundResource(R.drawable.button_time_select_unabled);
					break;
				case 2://排满
					act_bespeak_selecttime_test
							.setBackgroundResource(R.drawable.time_full);
					break;
				case 3://休息
					act_bespeak_selecttime_test
							.setBackgroundResource(R.drawable.time_rest);
					break;
				case 4://当天所有时间都不可选择（休息的一天）
					act_bespeak_selecttime_test
							.setBackgroundResource(R.drawable.time_rest);
					break;
			}

			act_bespeak_selecttime_test.setText(dataHalf.get(index).showData);
			// The tag carries the list index so the shared click handler knows which entry was
			// tapped.
			act_bespeak_selecttime_test.setTag(index);
			views[index % countNum].setTag(index);
			act_bespeak_selecttime_test.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView tView = (TextView) v;
					int itempSelectItem = (Integer) (tView.getTag());
					// Status is read again at tap time, so a slot that has expired since it was
					// drawn shows the expired message instead of being selected.
					switch (getTimeStatus(dataHalf.get(itempSelectItem))) {
						case 0:
							iselectItem = itempSelectItem;
							resetData();
							nBespeakSelectTimeAdapterListener.clickTime(dataHalf.get(itempSelectItem).iData, itempSelectItem, iampmType,dataHalf.get(itempSelectItem).showData);
							break;
						case 1://过期
							ToastUtil.toast("不能选择之前的时间！");
							break;
						case 2://排满
							ToastUtil.toast("时间段已约满不能选择！");
							break;
						case 3://休息
							ToastUtil.toast("休息时间不可选！");
							break;
						case 4://当天所有时间都不可选择（休息的一天）
							ToastUtil.toast("休息日 不可选！");
							break;
					}
				}
			});
		}
	}

	/**
	 * @param timeTemp
	 * @return 2代表该时间段满了
	 * 3代表休息的时间
	 * 1代表该时间已过期
	 * 4休息日 当天所有时间都不可选
	 * 0正常时间
	 */
	private int getTimeStatus(DataTempale timeTemp) {
		// Checks run in priority order (rest day, fully booked, rest hour, then past time), and
		// the first match wins.
		if (newToday.restDay) {
			return 4;
		}
		int i = 0;
		for (i = 0; i < newToday.busyTime.size(); i++) {
			// Matches on the entry's iData value, not on its displayed text.
			if (newToday.busyTime.get(i).compareTo(timeTemp.iData) == 0) {
				return 2;
			}
		}
		for (i = 0; i < newToday.restTime.size(); i++) {
			if (newToday.restTime.get(i).compareTo(timeTemp.iData) == 0) {
				return 3;
			}
		}
		long chooseTime = DateUtils.getDateLong(newToday.date + " " + timeTemp.showData, DateUtils.FORMATOR_YMDHM);
		// Formatting and reparsing the current time drops the seconds, so a slot starting in the
		// current minute still counts as available.
		String nowTimeS = DateUtils.getDateStr(new Date(), DateUtils.FORMATOR_YMDHM);
		long nowTime = DateUtils.getDateLong(nowTimeS, DateUtils.FORMATOR_YMDHM);
		if (chooseTime < nowTime) {
			return 1;
		}
		return 0;
	}

	@Override
	public int getCount() {
		// Rounds up: 8 entries with 4 per row give 2 rows, and 9 give 3.
		return dataHalf.size() % countNum == 0 ? (dataHalf.size() / countNum) : (dataHalf.size() / countNum + 1);
	}

	@Override
	public Object getItem(int i) {
		// Returns the first entry of row i.
		return dataHalf.get(i * countNum);
	}

	@Override
	public long getItemId(int i) {
		// Row 0 gives 0; for countNum 4, row 1 gives 5 and row 4 gives 16.
		if (i % countNum == 0) {
			return i * countNum;
		}
		return i * countNum + 1;
	}


	public void resetData() {
		notifyDataSetChanged();
	}


	/**
	 * Lets the caller set the highlighted index directly before redrawing.
	 */
	public void resetData(int iselect) {
		iselectItem = iselect;
		notifyDataSetChanged();
	}

	private void checkTimeChoose() {

	}

	public void resetData(HairdresserCalendarsEntity newDaEta) {
		// Selection is cleared because indexes from the previous day no longer apply.
		iselectItem = -1;
		this.newToday = newDaEta;
		dataHalf.clear();
		int itemp = 0;
		if (iampmType == 0) {
			itemp = 0;
		} else if (iampmType == 1) {
			itemp = 8;
		} else if (iampmType == 2) {
			itemp = 16;
		}
		// Each period covers eight hours; an iampmType outside 0-2 starts at 0 and runs through
		// 23, since no break applies.
		for (; itemp < 24; itemp++) {
			if ((iampmType == 0 && itemp >= 8) || (iampmType == 1 && itemp >= 16)) {
				break;
			}
			// Mode 0 adds every second hour through the extra increment, so period 0 yields hours
			// 0, 2, 4 and 6 (four entries, one row); other modes add each hour, giving eight
			// entries and two rows.
			if (showDayMode == 0) {

				dataHalf.add(new DataTempale(itemp, showDayMode));
				itemp++;
			} else {
				dataHalf.add(new DataTempale(itemp));
			}
		}
		notifyDataSetChanged();
	}
}
