/*
 * Lets a customer pick a day and time slot for a hairdresser booking, then submit a preorder and
 * hand off to prepayment. onCreate builds a local 14-day calendar and its horizontal day bar, then
 * getData merges the server's rest and busy slots into those days and creates three slot lists in
 * the layout chosen by the first day's mode. Clicks on a slot, a day or the bottom button all go
 * through the shared selection fields (iSelect, iSelectType, iTime and their backups), which
 * setListChose and setLayoutBottomMessage turn into list highlights and the confirm bar.
 * Confirming posts a preorder, or first opens fast login when the user is not logged in.
 */
package com.fenrenix.salon.app.customer.ui.activity.bespeak;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrenix.salon.app.lib.ui.util.widget.XListView;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.customer.entity.bespeak.DataTempale;
import com.fenrenix.salon.app.customer.entity.bespeak.HairdresserCalendarsEntity;
import com.fenrenix.salon.app.customer.entity.bespeak.PreorderEntity;
import com.fenrenix.salon.app.customer.ui.activity.mine.FastLoginActivity;
import com.fenrenix.salon.app.customer.util.NavigationHorizontalScrollView;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;
import com.evraria.salon.model.PrepayOrderModel;
import com.evraria.salon.order.activity.PrepayOrderActivity;

import java.util.ArrayList;

public class NBespeakSelectTimeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code of this screen; onActivityResult here handles only code 6 (prepay) and the fast
	 * login code.
	 */
	public static final int INTENT_CODE = 3;
	/**
	 * Extra key of the PayMessage that onCreate reads; that object replaces the default instance
	 * and carries hairdresser, order and user data through every request.
	 */
	public static final String INTENT_PAYMESSAGE = "payMessage";

	/**
	 * Layout mode shared statically: 1 shows the morning/afternoon/night lists, 0 the alternate
	 * three-list layout, and -1 (before any calendar response) leaves the slot lists uncreated.
	 */
	public static int ShowDayModel = -1;

	private Activity context;
	private PayMessage payMessage = new PayMessage();

	private NBespeakSelectTimeAdapter timeAdapter0 = null;
	private NBespeakSelectTimeAdapter timeAdapter1 = null;
	private NBespeakSelectTimeAdapter timeAdapter2 = null;
	private XListView xlView0 = null;
	private XListView xlView1 = null;
	private XListView xlView2 = null;

	private final int SHOW_DAY_ALL_NUM = 15;
	private int screenWidth = 640;// 屏幕宽度
	private ArrayList<HairdresserCalendarsEntity> hairCalendar = new ArrayList<HairdresserCalendarsEntity>();
	private ArrayList<HairdresserCalendarsEntity> hairCalendarGet = new ArrayList<HairdresserCalendarsEntity>();// 获得的时间列表
	private TextView nbespeak_bottom_select_text = null;// 左边文字说明
	private TextView nbespeak_bottom_select_time = null;// 选择日期显示
	private TextView nbespeak_bottom_bt_ok = null;// 选择日期按钮

	public final int MODEL_ONE_HOUR = 0;// 默认模式， 整点单位
	public final int MODEL_HALF_HOUR = 1;// 半点模式

	private boolean bFastLogin = false;// 是否正快速登录
	/**
	 * iTime is the chosen slot value, iSelect its row index within column iSelectType (0 to 2), or
	 * -1 for none; iSelectBack keeps the last non-empty iSelect when the user switches days.
	 */
	private Integer iTime = 0, iSelect = -1, iSelectType = 0, iSelectBack = -1;
	private String sShowTime = null;
	private PreorderEntity preOrderID = new PreorderEntity();

	/**
	 * Index into hairCalendar of the day shown, which the navigation adapter also highlights.
	 */
	private int iSelectNavDayItem = 0;// 在屏幕下方点选日期上面的按钮
	/**
	 * Day index paired with iSelectBack, so a remembered selection is restored only on the day it
	 * was made.
	 */
	private int iSelectNavDayItemBack = 0;

	private NavigationAdapter adapterNavigation = null;
	private NavigationHorizontalScrollView mHorizontalScrollView = null;

	/**
	 * Loads the given day into all three columns and decides whether a remembered selection
	 * applies to it; does nothing until initShowDayList has created the adapters.
	 */
	private void setViewDate(int date) {
		if (timeAdapter0 != null) {
			timeAdapter0.resetData(hairCalendar.get(date));
			timeAdapter1.resetData(hairCalendar.get(date));
			timeAdapter2.resetData(hairCalendar.get(date));
			// Example: pick row 3 in column 1 on day 2, tap day 5 (backup becomes 3 on day 2,
			// iSelect goes to -1), tap day 2 again: this branch sets iSelect back to 3 and
			// re-highlights row 3 in column 1.
			if ((date == iSelectNavDayItemBack) && (iSelectBack.intValue() != -1)) {
				iSelect = iSelectBack;
				// Clears the other two columns and refreshes the bottom bar before the chosen
				// column is re-highlighted.
				setListChose(iSelectType);
				switch (iSelectType) {
				case 0:
					timeAdapter0.resetData(iSelectBack.intValue());
					break;
				case 1:
					timeAdapter1.resetData(iSelectBack.intValue());
					break;
				case 2:
					timeAdapter2.resetData(iSelectBack.intValue());
					break;
				default:
					break;
				}
			} else {
				// Any other day starts with no slot chosen; the backup stays so the confirm button
				// can still fall back to it.
				iSelect = -1;
			}
		}
	}

	// 短暂延时后重新显示时间列表
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 第一个参数表示总时间，第二个参数表示间隔时间。
		}

		@Override
		public void onFinish() {
			// Ends the brief hide started by reFlashData(), showing the list layout that matches
			// ShowDayModel.
			reFlashData(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * Recreated on every day change by reFlashData().
	 */
	private TimeCount timeCount = null;

	/**
	 * Feeds the horizontal day bar from hairCalendar, labelling each cell with week and showDate.
	 */
	class NavigationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return hairCalendar.size();
		}

		@Override
		public Object getItem(int position) {
			return hairCalendar.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled cell when given one; colours are set on every call because a
			// reused cell may carry the previous selection state.
			if (convertView == null) {
				convertView = LayoutInflater.from(context)
						.inflate(R.layout.nlayout_selecttime_scrollview, null);
			}

			TextView nbespeak_bottom_week_text = (TextView) convertView
					.findViewById(R.id.nbespeak_bottom_week_text);
			nbespeak_bottom_week_text.setText(hairCalendar.get(position).week);
			TextView nbespeak_bottom_day_text = (TextView) convertView
					.findViewById(R.id.nbespeak_bottom_day_text);
			nbespeak_bottom_day_text.setText(hairCalendar.get(position).showDate);

			// Only the cell at iSelectNavDayItem gets the highlight colours, so
			// notifyDataSetChanged after a day change moves the highlight.
			if (iSelectNavDayItem != position) {
				nbespeak_bottom_week_text
						.setTextColor(getResources()
								.getColor(
										R.color.act_bespeak_radiobutton_font_color_c));
				nbespeak_bottom_day_text
						.setTextColor(getResources()
								.getColor(
										R.color.act_bespeak_radiobutton_font_color_c));
				convertView.findViewById(R.id.nbespeak_day_select_bg)
						.setBackgroundColor(
								getResources().getColor(
										R.color.nfra_select_time_def_bg));
			} else {
				nbespeak_bottom_week_text
						.setTextColor(getResources()
								.getColor(
										R.color.nfra_select_time_button_select));
				nbespeak_bottom_day_text
						.setTextColor(getResources()
								.getColor(
										R.color.nfra_select_time_button_select));
				convertView.findViewById(R.id.nbespeak_day_select_bg)
						.setBackgroundColor(
								getResources().getColor(
										R.color.nfra_select_time_button_select));
			}

			return convertView;
		}

	}

	/**
	 * With true, shows the mode 1 or mode 0 layout per ShowDayModel (mode 0 for any value but 1);
	 * with false, hides both.
	 */
	private void reFlashData(boolean br) {// 显示模式,不显示提示， 刷新
		if (br) {
			if (ShowDayModel == 1) {
				findViewById(R.id.act_time_show_model_1).setVisibility(
						View.VISIBLE);
				findViewById(R.id.act_time_show_model_0).setVisibility(
						View.GONE);
			} else {
				findViewById(R.id.act_time_show_model_1).setVisibility(
						View.GONE);
				findViewById(R.id.act_time_show_model_0).setVisibility(
						View.VISIBLE);
			}
		} else {
			findViewById(R.id.act_time_show_model_1).setVisibility(View.GONE);
			findViewById(R.id.act_time_show_model_0).setVisibility(View.GONE);
		}
	}

	private void initShowDayList() {
		// Runs once: after the lists exist, later calendar responses only reload data, even if the
		// mode changes.
		if (xlView0 == null) {
			// Mode 1 binds the morning, afternoon and night lists; each adapter gets its column
			// number 0, 1 or 2, which comes back as itype in clickTime.
			if (ShowDayModel == 1) {
				findViewById(R.id.act_time_show_model_1).setVisibility(
						View.VISIBLE);
				findViewById(R.id.act_time_show_model_0).setVisibility(
						View.GONE);

				xlView0 = ((XListView) findViewById(R.id.act_time_select_am_xl));
				xlView1 = ((XListView) findViewById(R.id.act_time_select_pm_xl));
				xlView2 = ((XListView) findViewById(R.id.act_time_select_night_xl));

				timeAdapter0 = new NBespeakSelectTimeAdapter(this,
						new XListTimeAdapterLis(), 0, ShowDayModel);
				timeAdapter1 = new NBespeakSelectTimeAdapter(this,
						new XListTimeAdapterLis(), 1, ShowDayModel);
				timeAdapter2 = new NBespeakSelectTimeAdapter(this,
						new XListTimeAdapterLis(), 2, ShowDayModel);
				xlView0.setAdapter(timeAdapter0);
				xlView1.setAdapter(timeAdapter1);
				xlView2.setAdapter(timeAdapter2);
				xlView0.showOrHideFooter(false);
				xlView1.showOrHideFooter(false);
				xlView2.showOrHideFooter(false);
			} else {
				// Any mode other than 0 or 1 creates no lists, which leaves timeAdapter0 null and
				// makes setViewDate and setListChose do nothing.
				if (ShowDayModel == 0) {
					findViewById(R.id.act_time_show_model_1).setVisibility(
							View.GONE);
					findViewById(R.id.act_time_show_model_0).setVisibility(
							View.VISIBLE);

					xlView0 = ((XListView) findViewById(R.id.act_time_select_am_xl_0));
					xlView1 = ((XListView) findViewById(R.id.act_time_select_am_xl_1));
					xlView2 = ((XListView) findViewById(R.id.act_time_select_am_xl_2));

					timeAdapter0 = new NBespeakSelectTimeAdapter(this,
							new XListTimeAdapterLis(), 0, ShowDayModel);
					timeAdapter1 = new NBespeakSelectTimeAdapter(this,
							new XListTimeAdapterLis(), 1, ShowDayModel);
					timeAdapter2 = new NBespeakSelectTimeAdapter(this,
							new XListTimeAdapterLis(), 2, ShowDayModel);

					xlView0.setAdapter(timeAdapter0);
					xlView1.setAdapter(timeAdapter1);
					xlView2.setAdapter(timeAdapter2);
					xlView0.showOrHideFooter(false);
					xlView1.showOrHideFooter(false);
					xlView2.showOrHideFooter(false);
				}
			}
		}
	}

	/**
	 * Rebuilds the confirm bar from iSelect: with no slot it shows a prompt, hides the time and
	 * removes the button listener; otherwise it shows the day plus slot text and enables the
	 * button.
	 */
	private void setLayoutBottomMessage() {
		// 发生点击或者选择， 设置底部
		if (iSelect.intValue() == -1) {
			nbespeak_bottom_select_text
					.setText(getString(R.string.fra_bespeak_time_select_null));
			nbespeak_bottom_select_text
					.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			nbespeak_bottom_select_time.setVisibility(View.GONE);
			nbespeak_bottom_bt_ok.setOnClickListener(null);
			nbespeak_bottom_bt_ok
					.setBackgroundResource(R.drawable.button_shap_9_unabled);
		} else {
			nbespeak_bottom_select_text
					.setText(getString(R.string.fra_bespeak_time_select_time));
			nbespeak_bottom_select_time.setVisibility(View.VISIBLE);
			nbespeak_bottom_select_text.setGravity(Gravity.BOTTOM | Gravity.LEFT);
			nbespeak_bottom_select_time.setGravity(Gravity.TOP | Gravity.LEFT);
			// Also stored in payMessage so the prepay screen gets the same display text.
			payMessage.showOrderDay = hairCalendar.get(iSelectNavDayItem).showDate
					+ " " + sShowTime;
			nbespeak_bottom_select_time.setText(payMessage.showOrderDay);
			nbespeak_bottom_bt_ok.setOnClickListener(this);
			nbespeak_bottom_bt_ok
					.setBackgroundResource(R.drawable.common_red_button_bg);
		}

	}

	/**
	 * Fills hairCalendar only once with 14 days, each built from its offset from today.
	 */
	private void initHairCalendar() {
		if (hairCalendar.isEmpty()) {
			for (int i = 0; i < (14); i++) {
				// 从今天开始计算
				HairdresserCalendarsEntity temhC = new HairdresserCalendarsEntity(i);
				hairCalendar.add(temhC);
				// Days whose date equals get_data(1, 0) or get_data(1, 1) get "今天" (today) or "明天"
				// (tomorrow) as their week label.
				if (temhC.date.compareTo(SalonLoading.getInstance().get_data(1, 0)) == 0) {
					temhC.week = "今天";
				}
				if (temhC.date.compareTo(SalonLoading.getInstance().get_data(1, 1)) == 0) {
					temhC.week = "明天";
				}
			}
		}
	}

	/**
	 * Walks the 24 template slots; from the first slot equal to iTime onward, each step counts
	 * into timeLength and clears iTimeB when iTime appears in the shown day's restTime or
	 * busyTime.
	 */
	private boolean checkTimeEnough() {
		int timeLength = 0;
		boolean istart = false, iTimeB = true;
		int chooseTime = iTime;
		for (int i = 0; i <= 23; i++) {
			if (DataTempale.getData(i) == chooseTime)
				istart = true;
			if (istart) {
				int ires;
				for (ires = 0; ires < hairCalendar.get(iSelectNavDayItem).restTime
						.size(); ires++) {
					if (hairCalendar.get(iSelectNavDayItem).restTime.get(ires).intValue() == chooseTime) {
						iTimeB = false;
					}
				}
				for (ires = 0; (ires < hairCalendar.get(iSelectNavDayItem).busyTime
						.size()) && (iTimeB); ires++) {
					if (hairCalendar.get(iSelectNavDayItem).busyTime.get(ires).intValue() == chooseTime)
						iTimeB = false;
				}
				timeLength++;
			}
		}
		return true;
	}

	/**
	 * 设置列改变
	 * 
	 * @param iselect
	 *            当前最后一次点击， 作用是刷新清空非当前列的内容。 可设置-1 表示都刷新。
	 */
	private void setListChose(int iselect) {
		// Does nothing before the adapters exist.
		if (timeAdapter0 != null) {
			// -1 clears every column and the current selection; 0, 1 or 2 clears the other two
			// columns and keeps the highlight in the clicked one.
			if (iselect == -1) {
				iSelect = -1;
				timeAdapter0.resetData(-1);
				timeAdapter1.resetData(-1);
				timeAdapter2.resetData(-1);
			}
			if (iselect == 0) {

				timeAdapter1.resetData(-1);
				timeAdapter2.resetData(-1);
			}
			if (iselect == 1) {

				timeAdapter0.resetData(-1);
				timeAdapter2.resetData(-1);
			}
			if (iselect == 2) {
				timeAdapter0.resetData(-1);
				timeAdapter1.resetData(-1);
			}
			setLayoutBottomMessage();
		}
	}

	/**
	 * Selects a day by matching menuTag against each day's showDate, first saving any current
	 * selection as the backup; an unmatched tag keeps the current day.
	 */
	public void reSliderMenuCallBack(String menuTag) {
		if (iSelect.intValue() != -1) {
			iSelectBack = iSelect;
			iSelectNavDayItemBack = iSelectNavDayItem;
		}
		// Clears all columns and sets iSelect to -1 before switching, so the bottom bar shows the
		// prompt until setViewDate restores a selection.
		setListChose(-1);

		for (int i = 0; i < hairCalendar.size(); i++) {
			if (menuTag.compareTo(hairCalendar.get(i).showDate) == 0) {
				iSelectNavDayItem = i;
				break;
			}
		}
		setViewDate(iSelectNavDayItem);
	}

	@Override
	protected void initHeader() {
		showTitle(R.string.fra_bespeak_time_select_text);
		// Leaving through the title bar returns PayBackToFrame false, the same as the back key.
		showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent resultIntent = new Intent();// 直接返回信息
				resultIntent.putExtra("PayBackToFrame", false);
				setResult(RESULT_OK, resultIntent);
				finish();
			}
		});
	}

	@Override
	protected void initWidget() {
	}

	@Override
	protected void setWidgetState() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// Recomputed on each resume, so login done elsewhere is picked up before the next confirm.
		payMessage.isFastLogin = (SalonLoading.getInstance().token.checkLoginStatus() == false);
		// bFastLogin is set only when this screen opened fast login; if that returned without
		// RESULT_OK but the user is now logged in, the preorder is posted here.
		if (bFastLogin && (payMessage.isFastLogin == false)) {
			toFastLogin();
		}
		// Cleared so a later resume cannot post the preorder a second time.
		bFastLogin = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back reports PayBackToFrame false to the caller and finishes; the method returns false
		// for every key.
		case KeyEvent.KEYCODE_BACK:
			Intent resultIntent = new Intent();// 直接返回信息
			resultIntent.putExtra("PayBackToFrame", false);
			setResult(RESULT_OK, resultIntent);
			finish();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nbespeak_bottom_bt_ok:
			// If the user switched to a day with nothing chosen, confirming uses the remembered
			// day and slot instead.
			if ((iSelectBack.intValue() != -1) && (iSelect.intValue() == -1)) {
				iSelect = iSelectBack;
				iSelectNavDayItem = iSelectNavDayItemBack;
			}
			if (iSelect.intValue() > -1) {
				// Not logged in: open fast login and set bFastLogin so onResume or
				// onActivityResult can continue the order afterwards.
				if (payMessage.isFastLogin) {
					Intent intentLogin = new Intent(this,
							FastLoginActivity.class);// 快速登录
					bFastLogin = true;
					intentLogin.putExtra("from", "SelectTime");
					startActivityForResult(intentLogin, FastLoginActivity.INTENT_CODE);
				} else {
					// Order day and slot are copied into payMessage just before the post, as the
					// request sends payMessage.
					payMessage.orderDay = hairCalendar
							.get(iSelectNavDayItem).date;
					payMessage.orderTime = iTime;
					postPreorderData();
				}
			} else {
				ToastUtil.toast("请选择预约时间");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fills payMessage with the chosen day, slot and logged-in user's name and mobile, then posts
	 * the preorder.
	 */
	private void toFastLogin() {// 快速登陆， 设置相关信息
		payMessage.orderDay = hairCalendar.get(iSelectNavDayItem).date;
		payMessage.orderTime = iTime;
		payMessage.userName = SalonLoading.getInstance().token.name;
		payMessage.userPhone = SalonLoading.getInstance().token.mobile;
		postPreorderData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored here; onResume still checks the login state for
		// the fast login case.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {// 请求码 //返回的时候 你把不同的返回码 切换 不同的对象
			// 6 is the request code that postPreorderData uses for the prepay screen.
			case 6:
				// PayBackToFrame true is passed on to this screen's caller and closes it;
				// otherwise the calendar is fetched again so the slots reflect the new order
				// state.
				if (data.getExtras().getBoolean("PayBackToFrame", false)) {
					Intent resultIntent = new Intent();// 直接返回信息
					resultIntent.putExtra("PayBackToFrame", true);
					setResult(RESULT_OK, resultIntent);
					finish();
					// 直接退出
				} else
					getData();
				break;
			case FastLoginActivity.INTENT_CODE:
				// This callback runs before onResume, so clearing bFastLogin here stops onResume
				// from posting the same preorder again.
				if (data.getExtras().getBoolean("from", false)) {// 快速登陆界面完成，
					payMessage.isFastLogin = (SalonLoading.getInstance().token
							.checkLoginStatus() == false);
					bFastLogin = false;
					toFastLogin();
				} else {
					bFastLogin = false;
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Measured screen width replaces the 640 default.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		context = this;
		ViewGroup inflatermain = (ViewGroup) getLayoutInflater().inflate(
				R.layout.dp_time_nlayout_selecttime, null);
		setContentView(inflatermain);
		// Must come before getData, which reads the hairdresser id and order id from this object.
		payMessage = (PayMessage) getIntent().getSerializableExtra(INTENT_PAYMESSAGE);

		nbespeak_bottom_select_text = (TextView) findViewById(R.id.nbespeak_bottom_select_text);
		nbespeak_bottom_select_time = (TextView) findViewById(R.id.nbespeak_bottom_select_time);
		nbespeak_bottom_bt_ok = (TextView) findViewById(R.id.nbespeak_bottom_bt_ok);

		// Builds the 14 local days before the request so the day bar can draw at once and the
		// response has days to merge into.
		initNewNavigation();
		// Starts with no selection, so the confirm button is disabled.
		setLayoutBottomMessage();
		getData();
	}

	public void postPreorderData() {
		// Sends payMessage as a preorder; a 200 reply with a body yields the order id that the
		// prepay screen needs.
		SalonLoading.getInstance().post_preorder_cp(this, true, payMessage,
				new SalonRequest.SalonRequestCallback() {
					// 提交订单
					@Override
					public void requestSuccess(Exception e, int code,
							String result, boolean isCache) {
						switch (code) {
						// -1 means the request got no usable reply; the user is asked to retry.
						case -1:
							ToastUtil.toast("服务器忙，请稍候重试");
							break;
						case 200:
							if (!CheckUtil.isEmpty(result)) {
								preOrderID = PreorderEntity.getObjectData(result);
								payMessage.orderid = preOrderID.orderid;
								// The prepay model is built from payMessage after orderid is set,
								// and the result returns under code 6.
								Intent hairdresserIntent = new Intent(
										NBespeakSelectTimeActivity.this,
										PrepayOrderActivity.class);
								hairdresserIntent.putExtra(PrepayOrderActivity.EXTRA_MODEL, PrepayOrderModel.from(payMessage));
								startActivityForResult(hairdresserIntent, 6);
							}
							break;
						// Any other code shows the reply text itself as the message.
						default:
							ToastUtil.toast(result);
							break;
						}
					}
				});
	}
	public void getData() {
		// Fetches the hairdresser's calendar; the callback may run first with cached data (isCache
		// true) and again with fresh data.
		SalonLoading.getInstance().hairdress_calendars_get(
				this,
				true,
				payMessage.bsHairdresser.id,
				payMessage.orderid,
				new SalonRequest.SalonRequestCallback() {

					@Override
					public void requestSuccess(Exception e, int code,
							String result, boolean isCache) {
						if (!CheckUtil.isEmpty(e))
							Log.d("error", "exception" + e);
						else if (!CheckUtil.isEmpty(result)) {
							Log.d("result", "result===" + result);
							// Entries are merged by position into hairCalendar, up to the shorter
							// of the two lists; local date and label fields stay as they are.
							hairCalendarGet.clear();
							hairCalendarGet
									.addAll(HairdresserCalendarsEntity
											.getListData(result));
							for (int itemp = 0; (itemp < hairCalendarGet
									.size()) && (itemp < hairCalendar.size()); itemp++) {
								hairCalendar.get(itemp).restDay = hairCalendarGet
										.get(itemp).restDay;
								hairCalendar.get(itemp).mode = hairCalendarGet
										.get(itemp).mode;
								hairCalendar.get(itemp).busyTime.clear();
								hairCalendar.get(itemp).busyTime
										.addAll(hairCalendarGet.get(itemp).busyTime);
								hairCalendar.get(itemp).restTime.clear();
								hairCalendar.get(itemp).restTime
										.addAll(hairCalendarGet.get(itemp).restTime);
							}
							// The first day's mode drives the layout for all days; hairCalendar
							// always holds 14 days here, so index 0 exists.
							ShowDayModel = hairCalendar.get(0).mode;

							// Cached data is merged but views are built and loaded only from a
							// fresh response.
							if (!isCache) {
								initShowDayList();
								setViewDate(iSelectNavDayItem);
							}
						}
					}
				});
	}

	private void initNewNavigation() {
		// hairCalendar must be filled before the adapter is attached, as getCount reads its size.
		initHairCalendar();
		mHorizontalScrollView = (NavigationHorizontalScrollView) findViewById(R.id.horizontal_scrollview);
		mHorizontalScrollView.setImageView(
				(ImageView) findViewById(R.id.iv_pre),
				(ImageView) findViewById(R.id.iv_next));
		mHorizontalScrollView
				.setOnItemClickListener(new NavigationHorizontalScrollView.OnItemClickListener() {

					@Override
					public void click(int position) {
						// Tapping the day already shown does nothing.
						if (iSelectNavDayItem != position) {
							// Saves the current selection and its day before switching, for
							// setViewDate to restore later.
							if (iSelect.intValue() != -1) {
								iSelectBack = iSelect;
								if (iSelectBack.intValue() != -1)
									iSelectNavDayItemBack = iSelectNavDayItem;
							}
							iSelectNavDayItem = position;
							adapterNavigation.notifyDataSetChanged();
							// Hides the lists, loads the new day and shows them again after a
							// short delay.
							reFlashData();
						}
					}
				});
		adapterNavigation = new NavigationAdapter();
		mHorizontalScrollView.setAdapter(adapterNavigation);
	}

	/**
	 * Hides both layouts, loads the shown day, then starts a single 300 ms countdown whose
	 * onFinish shows the lists again.
	 */
	private void reFlashData() {
		reFlashData(false);
		setViewDate(iSelectNavDayItem);
		timeCount = new TimeCount(300, 300);
		timeCount.start();
	}

	/**
	 * Receives slot clicks from all three column adapters and records them as the activity's
	 * selection.
	 */
	public class XListTimeAdapterLis implements NBespeakSelectTimeAdapter.NBespeakSelectTimeAdapterListener {
		@Override
		public boolean clickTime(Integer time, Integer iSelect, Integer itype,
				String showTime) {
			// Qualified names are needed because the iSelect parameter hides the field of the same
			// name.
			NBespeakSelectTimeActivity.this.iTime = time;
			NBespeakSelectTimeActivity.this.sShowTime = showTime;
			NBespeakSelectTimeActivity.this.iSelect = iSelect;
			NBespeakSelectTimeActivity.this.iSelectType = itype;
			// The clicked column keeps its highlight while the other two are cleared and the
			// bottom bar shows the new slot.
			setListChose(iSelectType);
			return true;
		}

		/**
		 * The single-argument callback is left empty, so clicks reported through it change
		 * nothing.
		 */
		@Override
		public void clickTime(Integer time) {
		}
	}
}
