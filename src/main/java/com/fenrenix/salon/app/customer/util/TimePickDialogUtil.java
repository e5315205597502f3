/*
 * Shows a dialog for picking a run of booking hours on a calendar of days, for either a customer
 * or a hairdresser editing an order. One of the getInstance overloads must run first: it loads the
 * mode, the edited order's hours and day, the service length and the day list into static fields
 * shared by a single reused instance. showPickDialog then builds the view, picks which two days
 * fill the two day tabs, and draws a three-by-four grid of hour cells through initWidget. Tapping
 * a free or selected cell runs setOrderTime, which marks serviceTime consecutive hours as selected
 * and redraws the grid. The confirm button hands the focused day and the shown range text to
 * DialogListener.clickOk, asking first when a hairdresser changes an order.
 */
package com.fenrenix.salon.app.customer.util;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.customer.entity.DialogInfoEntity;
import com.fenrenix.salon.app.customer.entity.HairdresserCalendarEntity;
import com.fenrenix.salon.app.customer.entity.HourEntity;
import com.fenrenix.salon.app.customer.entity.OrderEntity;
import com.fenrenix.salon.app.customer.entity.TimeEntity;
import com.fenrenix.salon.app.lib.ui.util.RelayoutViewTool;
import com.fenrenix.salon.app.lib.ui.util.UIDialogUtil;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.salon.app.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 时间选择器
 */
public class TimePickDialogUtil {
    /**
     * Receives the focused day's entity, whose selectedHourList holds the chosen hours, and the
     * range text from the top label, such as "10:00-12:00", or "--" when that label had no range.
     */
    public interface DialogListener {
        public void clickOk(TimeEntity timeEntitySelected, String sevTime);
    }

    /**
     * Mode values stored in the static type field; customer mode hides the top bar and requires a
     * full-length selection before confirming.
     */
    public static final int TYPE_CUSTOMER = 0;
    public static final int TYPE_HAIRDRESSER = 1;

    /**
     * Static and overwritten by every getInstance call, so the mode of the latest call applies to
     * the shared instance.
     */
    private static int type = TYPE_CUSTOMER;

    /**
     * Hours of the order being edited. Only the two order-taking overloads replace it; the
     * overload without an order keeps whatever the last order-based call left here.
     */
    private static List<Integer> orderTime = new ArrayList<>();
    /**
     * Timestamp of the edited order's day. It is formatted with DateUtils.FORMATOR_YMD_1 and
     * compared with each day's date string to find that order's day in timeEntityList.
     */
    private static long orderDay;

    private Dialog dialog;
    private View oldClikedView;
    private TextView oldClock = null;
    private TextView oldState = null;
    private String oldStateStr = "";
    /**
     * False means the left tab is focused and presentId is the left day, with presentId + 1 on the
     * right; true means the right tab is focused, presentId is the right day, and presentId - 1 is
     * on the left.
     */
    private boolean presentPosition = false;

    // 可选时间集合
    private static List<TimeEntity> timeEntityList = new ArrayList<>();
    /**
     * Copy of the calendar passed to getInstance; timeEntityList is rebuilt from it by
     * HairdresserCalendarEntity.getAllDate.
     */
    private static List<HairdresserCalendarEntity> data = new ArrayList<>();

    /**
     * Number of consecutive hour cells a booking needs; setOrderTime selects exactly this many,
     * and customer confirmation requires at least this many.
     */
    private static int serviceTime;
    /**
     * Index in timeEntityList of the focused day, whose hours fill the grid and whose selection is
     * confirmed.
     */
    private int presentId = 0;
    /**
     * Single shared instance created lazily by getInstance and reused for every showing.
     */
    private static TimePickDialogUtil instance;

    private LinearLayout act_timepickdialog_llayout_top;
    private TextView act_timepickdialog_time_tv;         // 服务时间
    private TextView act_timepickdialog_ordertime_tv;    // 已预约时间
    private LinearLayout act_timepickdialog_lastday_ll;
    private RelativeLayout act_timepickdialog_today_rl;
    private TextView act_timepickdialog_today_tv;
    private View act_timepickdialog_today_v;
    private RelativeLayout act_timepickdialog_tomorrow_rl;
    private TextView act_timepickdialog_tomorrow_tv;
    private View act_timepickdialog_tomorrow_v;
    private LinearLayout act_timepickdialog_nextday_ll;
    private LinearLayout act_timepickdialog_time_ll;
    private TextView act_timepickdialog_ensure_tv;
    private LinearLayout act_timepickdialog_unclikable_ll;

    private Activity mContext;
    /**
     * Lets the first setInfo call in this instance's life skip its grid rebuild, because
     * showPickDialog draws the grid itself at its end; the flag is never set back to true.
     */
    private boolean isFirst = true;
    /**
     * Set to true on every showing so setTitleInfo shows the edited order's range only on its
     * first call.
     */
    private boolean isFirstH = true;

    /**
     * Loads customer-side order data and calendar into the static state and returns the shared
     * instance. The day list is cleared and rebuilt on each call, so entities from an earlier call
     * are not reused.
     */
    public static TimePickDialogUtil getInstance(int _type, OrderEntity orderEntity, int time, List<HairdresserCalendarEntity> tempData) {
        if (instance == null) {
            instance = new TimePickDialogUtil();
        }
        type = _type;
        orderTime.clear();
        orderTime.addAll(orderEntity.orderTime);
        orderDay = orderEntity.orderDay;
        serviceTime = time;

        data.clear();
        data.addAll(tempData);

        timeEntityList.clear();
        timeEntityList.addAll(HairdresserCalendarEntity.getAllDate(data));
        return instance;
    }

    /**
     * The same for an order of the hairdresser program.
     */
    public static TimePickDialogUtil getInstance(int _type, com.fenrenix.salon.app.back_hairdresser.entity.OrderEntity orderEntity, int time, List<HairdresserCalendarEntity> tempData) {
        orderTime.clear();
        orderTime.addAll(orderEntity.orderTime);
        orderDay = orderEntity.orderDay;
        // Delegating makes type, serviceTime and the day list reset exactly as in the overload
        // without an order.
        return getInstance(_type, time, tempData);
    }

    /**
     * Sets mode, service length and calendar only; orderTime and orderDay stay as the last
     * order-based call set them.
     */
    public static TimePickDialogUtil getInstance(int _type, int time, List<HairdresserCalendarEntity> tempData) {
        if (instance == null) {
            instance = new TimePickDialogUtil();
        }
        type = _type;
        serviceTime = time;

        data.clear();
        data.addAll(tempData);
        timeEntityList.clear();
        timeEntityList.addAll(HairdresserCalendarEntity.getAllDate(data));
        return instance;
    }


    /**
     * Because the instance is reused, the per-showing fields presentId, presentPosition and
     * isFirstH are reset before anything reads them. The day-pair setup below reads entries
     * presentId and presentId + 1, so the day list is expected to hold at least two days.
     */
    public void showPickDialog(Activity mContext, final DialogListener dialogListener) {
        this.mContext = mContext;
        presentId = 0;
        presentPosition = false;
        isFirstH = true;

        View view = View.inflate(mContext, R.layout.act_timepickdialog, null);
        // Scales the inflated layout by the screen width factor before the views are looked up.
        RelayoutViewTool.relayoutViewWithScale(view, Salon.screenWidthScale);
        dialog = UIDialogUtil.getInstance().buildDialog(mContext, view, true);

        act_timepickdialog_llayout_top = (LinearLayout) view.findViewById(R.id.act_timepickdialog_llayout_top);          // 顶部（发型师端展示）
        act_timepickdialog_time_tv = (TextView) view.findViewById(R.id.act_timepickdialog_time_tv);                      // 服务时间（顶部）
        act_timepickdialog_ordertime_tv = (TextView) view.findViewById(R.id.act_timepickdialog_ordertime_tv);            // 预约时间（顶部）
        act_timepickdialog_lastday_ll = (LinearLayout) view.findViewById(R.id.act_timepickdialog_lastday_ll);            // <ll
        act_timepickdialog_today_rl = (RelativeLayout) view.findViewById(R.id.act_timepickdialog_today_rl);               // 今天ll
        act_timepickdialog_today_tv = (TextView) view.findViewById(R.id.act_timepickdialog_today_tv);                     // 今天tv
        act_timepickdialog_today_v = view.findViewById(R.id.act_timepickdialog_today_v);                                  // 今天view
        act_timepickdialog_tomorrow_rl = (RelativeLayout) view.findViewById(R.id.act_timepickdialog_tomorrow_rl);         // 明天ll
        act_timepickdialog_tomorrow_tv = (TextView) view.findViewById(R.id.act_timepickdialog_tomorrow_tv);               // 明天tv
        act_timepickdialog_tomorrow_v = view.findViewById(R.id.act_timepickdialog_tomorrow_v);                            // 明天view
        act_timepickdialog_nextday_ll = (LinearLayout) view.findViewById(R.id.act_timepickdialog_nextday_ll);              // >ll
        act_timepickdialog_time_ll = (LinearLayout) view.findViewById(R.id.act_timepickdialog_time_ll);                   // 时间选择
        act_timepickdialog_ensure_tv = (TextView) view.findViewById(R.id.act_timepickdialog_ensure_tv);                   // 确定
        act_timepickdialog_unclikable_ll = (LinearLayout) view.findViewById(R.id.act_timepickdialog_unclikable_ll);       // 取消

        // The top bar with the service length and the booked range appears only in hairdresser
        // mode.
        if (type == TYPE_CUSTOMER) {
            act_timepickdialog_llayout_top.setVisibility(View.GONE);
        } else {
            act_timepickdialog_llayout_top.setVisibility(View.VISIBLE);
        }

        // For example, a serviceTime of 2 shows "2h".
        act_timepickdialog_time_tv.setText(serviceTime + "h");
        // Runs while presentId is still 0; in hairdresser mode, with isFirstH just reset, it shows
        // the edited order's range.
        setTitleInfo();
        setClikListener(dialog, dialogListener);
        if (!CheckUtil.isEmpty(timeEntityList)) {// 默认两日可选
            act_timepickdialog_nextday_ll.setClickable(true);
            act_timepickdialog_lastday_ll.setClickable(true);
        }
        // Hairdresser mode opens on the edited order's day when one is set; customer mode and
        // hairdresser mode without an order day start at the first two days.
        if (type == TYPE_HAIRDRESSER) {
            boolean isLast = false;
            if (!CheckUtil.isEmpty(Long.valueOf(orderDay))) {//编辑操作，存在当前预约
                Lg.d("tg", "======orderDay=====.>" + DateUtils.getDateStr(orderDay, DateUtils.FORMATOR_YMD_1));
                // 获取取得当前天数
                for (int i = 0; i < timeEntityList.size(); i++) {
                    // The first day whose date string equals the formatted order day becomes the
                    // focus; if none matches, presentId stays 0.
                    if (DateUtils.getDateStr(orderDay, DateUtils.FORMATOR_YMD_1).equals(timeEntityList.get(i).date)) {
                        presentId = i;
                        if (i == timeEntityList.size() - 1) {
                            isLast = true;
                        }
                        break;
                    }
                }

                // When the order falls on the last day, there is no next day to pair with it. The
                // pair becomes the previous day and that last day, with the right tab focused. For
                // example, with 7 days and the order on index 6, the tabs show days 5 and 6,
                // presentId is 6 and presentPosition is true.
                if (isLast) {// 最后一天
                    String[] dates = DateUtils.getDate(timeEntityList.get(presentId - 1).date, timeEntityList.get(presentId).date);
                    presentPosition = true;
                    setInfo(dates[0], dates[1]);
                    act_timepickdialog_today_tv.setBackgroundResource(R.color.act_timepickdialog_tomorrow_clr);
                    act_timepickdialog_tomorrow_tv.setBackgroundResource(R.color.act_timepickdialog_presentday_clr);
                    act_timepickdialog_today_v.setVisibility(View.GONE);
                    act_timepickdialog_tomorrow_v.setVisibility(View.VISIBLE);
                } else {
                    // Otherwise the order day sits on the left tab with the following day on the
                    // right, and the left tab is focused.
                    String[] dates = DateUtils.getDate(timeEntityList.get(presentId).date, timeEntityList.get(presentId + 1).date);
                    setInfo(dates[0], dates[1]);
                    presentPosition = false;
                    act_timepickdialog_today_tv.setBackgroundResource(R.color.act_timepickdialog_presentday_clr);
                    act_timepickdialog_tomorrow_tv.setBackgroundResource(R.color.act_timepickdialog_tomorrow_clr);
                    act_timepickdialog_today_v.setVisibility(View.VISIBLE);
                    act_timepickdialog_tomorrow_v.setVisibility(View.GONE);
                }
            } else {
                String[] dates = DateUtils.getDate(timeEntityList.get(presentId).date, timeEntityList.get(presentId + 1).date);
                setInfo(dates[0], dates[1]);
            }
        } else {// 顾客端从第一天开始展示
            String[] dates = DateUtils.getDate(timeEntityList.get(presentId).date, timeEntityList.get(presentId + 1).date);
            setInfo(dates[0], dates[1]);
        }

        // The tags keep the day indices of the two tabs; the tab click handlers parse them back to
        // set presentId. For example, with presentPosition true and presentId 6, the left tag is 5
        // and the right tag is 6.
        act_timepickdialog_today_tv.setTag(presentPosition ? presentId - 1 : presentId);     // 存储 今日 的索引
        act_timepickdialog_tomorrow_tv.setTag(presentPosition ? presentId : presentId + 1);  // 存储 明日 的索引
        // Draws the grid for the focused day; on a fresh instance this is the first grid drawn,
        // since isFirst made setInfo skip its rebuild.
        initWidget(mContext, timeEntityList.get(presentId).hourEntityList);
    }

    /**
     * Whether the focused day is the day of the order being edited.
     */
    private boolean isOrderDayShown() {
        return DateUtils.getDateStr(orderDay, DateUtils.FORMATOR_YMD_1).equals(timeEntityList.get(presentId).date);
    }

    /**
     * 已预约时间说明
     */
    private void setTitleInfo() {
        // Stays "--" when the focused day has no selection and no order range applies.
        String time = "--";
        if (!CheckUtil.isEmpty(timeEntityList)) {
            List<HourEntity> selectedList = timeEntityList.get(presentId).selectedHourList;
            if (!CheckUtil.isEmpty(selectedList)) {// 前端视图交互
                // Min and max are scanned rather than taken from the list ends, so the order of
                // selectedHourList does not matter.
                int min = selectedList.get(0).hour;
                int max = selectedList.get(0).hour;
                for (int i = 0; i < selectedList.size(); i++) {
                    if (min > selectedList.get(i).hour) {
                        min = selectedList.get(i).hour;
                    }

                    if (max < selectedList.get(i).hour) {
                        max = selectedList.get(i).hour;
                    }
                }
                // The end is max + 1 because each cell covers one hour; selected hours 14 and 15
                // give "14:00-16:00".
                time = min + ":00-" + (max + 1) + ":00";  // 展示时间段
            }
        }

        if (type == TYPE_HAIRDRESSER) {// 美发师端展示
            // isFirstH is set back to true each time the picker is shown, so the edited order's
            // range replaces the selection text only on the first call for that showing.
            if (isFirstH) {// 首次进入展示编辑预约时间
                isFirstH = false;

                // Replaces any range computed above with the edited order's range; for example,
                // orderTime [9, 10, 11] gives "9:00-12:00".
                if (!CheckUtil.isEmpty(orderTime)) {
                    int min = orderTime.get(0);
                    int max = orderTime.get(0);
                    for (int i = 0; i < orderTime.size(); i++) {
                        if (min > orderTime.get(i)) {
                            min = orderTime.get(i);
                        }
                        if (max < orderTime.get(i)) {
                            max = orderTime.get(i);
                        }
                    }
                    time = min + ":00-" + (max + 1) + ":00";
                }
            }
        }

        act_timepickdialog_ordertime_tv.setText(time);
    }

    /**
     * 设置日期显示
     *
     * @param d1
     * @param d2
     */
    private void setInfo(String d1, String d2) {
        // Does nothing for a negative index.
        if (presentId < 0) {
            return;
        }

        String date1;
        String date2;
        // The two labels name the days of the current pair, which depends on which tab holds
        // presentId: presentId and presentId + 1 when the left tab is focused, presentId - 1 and
        // presentId when the right tab is focused.
        if (!presentPosition) { // 默认显示前后两天
            // Each label gets a red busy tag or a green free tag from the day's isBusy flag; the
            // markup is rendered through Html.fromHtml.
            if (timeEntityList.get(presentId).isBusy) {
                date1 = "<font color='#ffffff'>" + d1 + "</font><font color='#ff7286'>(忙)</font>";
            } else {
                date1 = "<font color='#ffffff'>" + d1 + "</font><font color='#6ce459'>(闲)</font>";
            }

            if (timeEntityList.get(presentId + 1).isBusy) {
                date2 = "<font color='#ffffff'>" + d2 + "</font><font color='#ff7286'>(忙)</font>";
            } else {
                date2 = "<font color='#ffffff'>" + d2 + "</font><font color='#6ce459'>(闲)</font>";
            }
        } else {
            if (timeEntityList.get(presentId - 1).isBusy) {
                date1 = "<font color='#ffffff'>" + d1 + "</font><font color='#ff7286'>(忙)</font>";
            } else {
                date1 = "<font color='#ffffff'>" + d1 + "</font><font color='#6ce459'>(闲)</font>";
            }

            if (timeEntityList.get(presentId).isBusy) {
                date2 = "<font color='#ffffff'>" + d2 + "</font><font color='#ff7286'>(忙)</font>";
            } else {
                date2 = "<font color='#ffffff'>" + d2 + "</font><font color='#6ce459'>(闲)</font>";
            }
        }

        act_timepickdialog_today_tv.setText(Html.fromHtml(date1));
        act_timepickdialog_tomorrow_tv.setText(Html.fromHtml(date2));
        // After the first call ever, a change of day pair also redraws the grid for the focused
        // day.
        if (!isFirst) {
            initWidget(mContext, timeEntityList.get(presentId).hourEntityList);
        }
        isFirst = false;
    }

    /**
     * 选择时间初始化
     */
    private void initWidget(final Activity mContext, final List<HourEntity> hourEntityList) {
        // Old rows are removed so repeated calls replace the grid rather than append to it.
        act_timepickdialog_time_ll.removeAllViews();
        // Three rows of four cells map to list index i * 4 + index, so the hour list needs at
        // least 12 entries; row 1, column 2 reads entry 6.
        for (int i = 0; i < 3; i++) {
            View view = View.inflate(mContext, R.layout.item_times, null);
            RelayoutViewTool.relayoutViewWithScale(view, Salon.screenWidthScale);
            View[] views = new View[4];
            views[0] = view.findViewById(R.id.item_times_llone);
            views[1] = view.findViewById(R.id.item_times_lltwo);
            views[2] = view.findViewById(R.id.item_times_llthree);
            views[3] = view.findViewById(R.id.item_times_llfour);
            // 展示项织入
            for (int index = 0; index < 4; index++) {
                TextView clock = (TextView) views[index % 4].findViewById(R.id.item_times_clock_tv);
                TextView state = (TextView) views[index % 4].findViewById(R.id.item_times_state_tv);

                // 设置行，列背景色
                if (i % 2 == 1 && (index % 2) != 1) {
                    // Checkerboard shading: a cell is grey when its row and column parity differ
                    // and white otherwise, and the tag records "1" for grey and "0" for white.
                    views[index % 4].setBackgroundResource(R.color.act_timepickdialog_greybg_clr);
                    views[index % 4].setTag("1");
                } else if (i % 2 != 1 && (index % 2) == 1) {
                    views[index % 4].setBackgroundResource(R.color.act_timepickdialog_greybg_clr);
                    views[index % 4].setTag("1");
                } else {
                    views[index % 4].setBackgroundResource(R.color.white);
                    views[index % 4].setTag("0");
                }

                final HourEntity hourEntity = hourEntityList.get(i * 4 + index);
                String hour = hourEntity.hour + ":00";
                clock.setText(hour);
                String stateStr = "可预约";
                int colorResouce = 0;
                // Cell states: 0 free, 1 booked, 2 rest, 3 selected; only 0 and 3 react to taps.
                switch (hourEntity.state) {
                    case 0:// 可选
                        stateStr = "可预约";
                        colorResouce = R.color.dialog_time_picker_font_xian;
                        break;
                    case 1:// 已预约
                        stateStr = "已预约";
                        colorResouce = R.color.dialog_time_picker_font_mang;
                        // For a hairdresser, booked hours that belong to the order being edited
                        // are drawn like selected ones on the order's day.
                        if (type == TYPE_HAIRDRESSER && isOrderDayShown()) {
                            // This marks the order's own hours only on screen; setOrderTime frees
                            // them to 0 once the hairdresser taps a cell on that day.
                            if (!CheckUtil.isEmpty(orderTime))
                                for (Integer seletedTime : orderTime) {
                                    if (seletedTime == hourEntity.hour) {
                                        colorResouce = R.color.white;
                                        views[index % 4].setBackgroundResource(R.color.act_wd_txt_price_font);
                                        clock.setTextColor(mContext.getResources().getColor(R.color.white));
                                        break;
                                    }
                                }
                        }
                        break;
                    case 2:// 不可选
                        stateStr = "休息";
                        colorResouce = R.color.dialog_time_picker_font_mang;
                        break;
                    case 3:// 已选择
                        stateStr = "已选择";
                        colorResouce = R.color.white;
                        views[index % 4].setBackgroundResource(R.color.act_wd_txt_price_font);
                        clock.setTextColor(mContext.getResources().getColor(R.color.white));
                        break;
                }
                state.setText(stateStr);
                state.setTextColor(mContext.getResources().getColor(colorResouce));
                // The cell position is passed along so the listener can read the entity from the
                // list when the cell is tapped.
                setOnClikListener(mContext, views[index % 4], clock, state, hourEntity, hourEntityList, i * 4 + index);
            }

            act_timepickdialog_time_ll.addView(view);
        }
    }

    /**
     * Taps on booked or rest cells do nothing; a free or selected cell starts a new selection from
     * its position.
     */
    private void setOnClikListener(final Activity mContext, final View v, final TextView clock, final TextView state, final HourEntity hourEntity, final List<HourEntity> hourEntityList, final int position) {

        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The entity is read from the list again when the cell is tapped, so its state at
                // that moment decides the action.
                HourEntity hourEntity = hourEntityList.get(position);
                if (!CheckUtil.isEmpty(hourEntity))
                    switch (hourEntity.state) {
                        case 0:
                            setOrderTime(hourEntityList, position);
                            break;
                        case 3:
                            setOrderTime(hourEntityList, position);
                            break;
                    }
            }
        });
    }

    /**
     * 根据点击位置，设置预约时间
     *
     * @param hourEntityList 时间list
     * @param position       所选位置
     */
    private void setOrderTime(List<HourEntity> hourEntityList, final int position) {
        // 设置时间不允许选择之前的时间
        if (!CheckUtil.isEmpty(timeEntityList.get(presentId).date)) {
            // Builds a date-and-hour string from the focused day's date, padding one-digit hours:
            // hour 9 appends " 09:00" and hour 14 appends " 14:00". It is then parsed with
            // FORMATOR_YMDHM.
            String selectedDate = timeEntityList.get(presentId).date;
            String seletedHour = hourEntityList.get(position).hour + "";
            if (seletedHour.length() == 1) {
                seletedHour = " 0" + seletedHour + ":00";
            } else {
                seletedHour = " " + seletedHour + ":00";
            }
            selectedDate = selectedDate + seletedHour;

            long selectdDateL = DateUtils.getDateLong(selectedDate, DateUtils.FORMATOR_YMDHM);
            // The current time is formatted and parsed again with the same pattern, so both sides
            // are compared at that pattern's precision.
            String today = DateUtils.getDateStr(new Date(), DateUtils.FORMATOR_YMDHM);
            long todayL = DateUtils.getDateLong(today, DateUtils.FORMATOR_YMDHM);

            // For example, at 10:30 a tap on the 10 o'clock cell gives 10:00, which is earlier, so
            // it is refused.
            if (selectdDateL < todayL) {// 选择小时早于当前
                ToastUtil.toast("不能选择之前的时间！");
                return;
            }
        }

        // Every earlier selection on this day is reset from 3 to 0 before the new run is checked,
        // so at most one run is selected per day.
        for (HourEntity temp : hourEntityList) {
            if (temp.state == 3) {// 清除已选择操作
                temp.state = 0;
            }
            // When a hairdresser edits, the order's own booked hours on the order's day are freed
            // back to 0 so the booking can be moved onto or across its former slot.
            if (type == TYPE_HAIRDRESSER && temp.state == 1 && !CheckUtil.isEmpty(orderTime) && isOrderDayShown()) {
                // Runs only on the order's own day, so booked hours that share an hour number with
                // the order on other days stay booked.
                for (Integer seletedTime : orderTime) {
                    if (temp.hour == seletedTime) {
                        temp.state = 0;
                    }
                }
            }
        }

        // The selection list is emptied here, so selectedTime is 0 and the next check refuses only
        // a serviceTime below 1.
        timeEntityList.get(presentId).selectedHourList.clear();
        int selectedTime = timeEntityList.get(presentId).selectedHourList.size();

        if (selectedTime + 1 > serviceTime) {
            ToastUtil.toast("选择的时间不能大于服务时间！");
            return;
        }
        // The run must fit before the end of the day's hours; with 12 hours, serviceTime 3 and
        // position 10, only 2 cells remain, so it is refused.
        if (hourEntityList.size() - position < serviceTime) {
            ToastUtil.toast("请选择正确的时间！");
            return;
        }

        boolean isDuration = true;
        // First pass: every cell in the run must be free (state 0); any booked, rest or other
        // state aborts without changing anything.
        for (int k = position, j = 0; k < hourEntityList.size() && j < serviceTime; k++, j++) {// k:时间索引；j：时间长度索引
            HourEntity hourEntity = hourEntityList.get(k);
            Lg.d("tg", "===calendar.k=====>" + k + ",====state====>" + hourEntity.state);
            if (hourEntity.state != 0) {
                isDuration = false;
                break;
            }
        }
        if (isDuration) {
            // Second pass marks the run as selected and records each hour, in order, in the day's
            // selectedHourList.
            for (int k = position, j = 0; k < hourEntityList.size() && j < serviceTime; k++, j++) {// k:时间索引；j：时间长度索引
                HourEntity hourEntity = hourEntityList.get(k);
                if (hourEntity.state == 0) {
                    hourEntity.state = 3;
                    timeEntityList.get(presentId).selectedHourList.add(hourEntity);
                }
            }
            // 刷新界面
            setTitleInfo();
            // Redrawing the grid makes the new state-3 cells appear highlighted; setTitleInfo
            // before it updates the range text.
            initWidget(mContext, timeEntityList.get(presentId).hourEntityList);
        } else {
            ToastUtil.toast("请选择正确的开始时间！");
        }
    }

    /**
     * Wires the two arrows, the two day tabs, close and confirm; all of them read and move
     * presentId and presentPosition.
     */
    private void setClikListener(final Dialog dialog, final DialogListener dialogListener) {
        // 向前一天
        act_timepickdialog_lastday_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With the left tab focused, the pair moves back a day: focus 3 with pair 3-4
                // becomes focus 2 with pair 2-3. With the right tab focused, only the focus moves
                // left: focus 4 with pair 3-4 becomes focus 3 with the same pair.
                presentId--;
                if (!presentPosition) {// 默认

                    // Index 0 is the earliest day; going below it clamps to 0 and shows a toast.
                    if (presentId < 0) {
                        presentId = 0;
                        ToastUtil.toast("不能选过去的时间");
                    }

                    String[] dates = DateUtils.getDate(timeEntityList.get(presentId).date, timeEntityList.get(presentId + 1).date);
                    setInfo(dates[0], dates[1]);
                } else {
                    if (presentId < 0) {
                        presentId = 0;
                    }
                    initWidget(mContext, timeEntityList.get(presentId).hourEntityList);
                }
                // After either branch the left tab is focused, so the tags become presentId and
                // presentId + 1.
                act_timepickdialog_today_tv.setTag(presentId);
                act_timepickdialog_tomorrow_tv.setTag(presentId + 1);
                Lg.d("calender", "========left.presentId====>" + presentId);

                presentPosition = false;
                act_timepickdialog_today_tv.setBackgroundResource(R.color.act_timepickdialog_presentday_clr);
                act_timepickdialog_tomorrow_tv.setBackgroundResource(R.color.act_timepickdialog_tomorrow_clr);
                act_timepickdialog_today_v.setVisibility(View.VISIBLE);
                act_timepickdialog_tomorrow_v.setVisibility(View.GONE);

                setTitleInfo();
            }
        });
        // 向后一天
        act_timepickdialog_nextday_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mirrors the back arrow. With the left tab focused, focus 3 with pair 3-4 moves
                // to 4 on the right tab with the same pair. With the right tab focused, focus 4
                // with pair 3-4 becomes focus 5 with pair 4-5.
                presentId++;
                if (presentPosition) {

                    if (presentId > 0) {

                        // Moving past the last day clamps to it, and the toast reports how many
                        // days ahead can be booked.
                        if (presentId >= timeEntityList.size()) {
                            presentId = timeEntityList.size() - 1;
                            ToastUtil.toast("最多可提前" + timeEntityList.size() + "天预约");
                        }
                        String[] dates = DateUtils.getDate(timeEntityList.get(presentId - 1).date, timeEntityList.get(presentId).date);
                        setInfo(dates[0], dates[1]);
                    }
                } else {

                    // Clamp for the left-focused case, where the next index can only pass the end
                    // when the list has a single day.
                    if (presentId > timeEntityList.size() - 1) {
                        presentId = timeEntityList.size() - 1;
                    }
                    initWidget(mContext, timeEntityList.get(presentId).hourEntityList);
                }
                // After either branch the right tab is focused, so the tags become presentId - 1
                // and presentId.
                act_timepickdialog_today_tv.setTag(presentId - 1);
                act_timepickdialog_tomorrow_tv.setTag(presentId);
                Lg.d("calender", "========right.presentId====>" + presentId);

                presentPosition = true;
                act_timepickdialog_today_tv.setBackgroundResource(R.color.act_timepickdialog_tomorrow_clr);
                act_timepickdialog_tomorrow_tv.setBackgroundResource(R.color.act_timepickdialog_presentday_clr);
                act_timepickdialog_today_v.setVisibility(View.GONE);
                act_timepickdialog_tomorrow_v.setVisibility(View.VISIBLE);

                setTitleInfo();
            }
        });
        // 显示 "今天"
        act_timepickdialog_today_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts only when the right tab is focused; the focus moves to the left day stored
                // in the tab's tag, and the pair is unchanged.
                if (presentPosition) {

                    int pid = Integer.parseInt(act_timepickdialog_today_tv.getTag().toString());
                    presentId = pid;
                    Lg.d("calender", "========today.pid====>" + pid);
                    initWidget(mContext, timeEntityList.get(pid).hourEntityList);
                    presentPosition = false;
                    act_timepickdialog_today_tv.setBackgroundResource(R.color.act_timepickdialog_presentday_clr);
                    act_timepickdialog_tomorrow_tv.setBackgroundResource(R.color.act_timepickdialog_tomorrow_clr);
                    act_timepickdialog_today_v.setVisibility(View.VISIBLE);
                    act_timepickdialog_tomorrow_v.setVisibility(View.GONE);

                    setTitleInfo();
                }
            }
        });
        // 显示 "明天"
        act_timepickdialog_tomorrow_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts only when the left tab is focused and there is more than one day; the focus
                // moves to the right day from its tag.
                if (!presentPosition) {

                    if (timeEntityList.size() > 1) {
                        int pid = Integer.parseInt(act_timepickdialog_tomorrow_tv.getTag().toString());
                        presentId = pid;
                        Lg.d("calender", "========tomorrow.pid====>" + pid);
                        initWidget(mContext, timeEntityList.get(pid).hourEntityList);
                        presentPosition = true;
                        act_timepickdialog_today_tv.setBackgroundResource(R.color.act_timepickdialog_tomorrow_clr);
                        act_timepickdialog_tomorrow_tv.setBackgroundResource(R.color.act_timepickdialog_presentday_clr);
                        act_timepickdialog_today_v.setVisibility(View.GONE);
                        act_timepickdialog_tomorrow_v.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtil.toast("最多可提前" + timeEntityList.size() + "天预约");
                    }

                    // The title is refreshed even when the move was refused.
                    setTitleInfo();
                }
            }
        });
        // 关闭
        act_timepickdialog_unclikable_ll.setOnClickListener(new View.OnClickListener() {
            // Closes without calling the listener, so a selection made in the grid is not
            // reported.
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // 确认
        act_timepickdialog_ensure_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 如果选择的时间不正确返回
                if (type == TYPE_CUSTOMER) {
                    // Only the focused day's selection counts; the customer must have at least
                    // serviceTime hours selected there before the callback runs.
                    int selectedSize = timeEntityList.get(presentId).selectedHourList.size();
                    if (selectedSize < serviceTime) {
                        //选择时间长度不足
                        ToastUtil.toast("请选择与服务时间匹配的时间！");
                    } else {
                        dialog.dismiss();
                        dialogListener.clickOk(timeEntityList.get(presentId), act_timepickdialog_ordertime_tv.getText().toString().trim());
                    }
                } else {
                    // In hairdresser mode, confirming with nothing selected on the focused day
                    // just closes the picker.
                    int selectedSize = timeEntityList.get(presentId).selectedHourList.size();
                    if (selectedSize == 0) {
                        dialog.dismiss();
                    } else {
                        // On the order's own day, a change is detected by comparing the sum of the
                        // old hours with the sum of the new ones. For example, old [9, 10] sums to
                        // 19 and new [10, 11] sums to 21, so confirmation is asked; equal sums
                        // close the picker without a callback.
                        if (DateUtils.getDateStr(orderDay, DateUtils.FORMATOR_YMD_1).equals(timeEntityList.get(presentId).date)) {// 编辑同一天

                            int seletedTime = 0;
                            int seletedTimeAfter = 0;
                            if (!CheckUtil.isEmpty(orderTime))
                                for (Integer st : orderTime) {
                                    seletedTime = seletedTime + st;
                                }
                            if (!CheckUtil.isEmpty(timeEntityList.get(presentId).selectedHourList))
                                for (HourEntity hourEntity : timeEntityList.get(presentId).selectedHourList) {
                                    seletedTimeAfter = seletedTimeAfter + hourEntity.hour;
                                }
                            if (seletedTime != seletedTimeAfter) {// 编辑后小时变更
                                // Cancelling the confirmation also closes the picker without a
                                // callback; confirming closes it and reports the focused day and
                                // the range text.
                                DialogUtil.getInstance().showCommonDialog(mContext, new DialogInfoEntity("修改预约时间", "您确定要修改此订单的时间吗？", "取消", "确定"), new DialogUtil.CommonDialogListener() {
                                    @Override
                                    public void clickCancel() {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void clickConfirm() {
                                        dialog.dismiss();
                                        dialogListener.clickOk(timeEntityList.get(presentId), act_timepickdialog_ordertime_tv.getText().toString().trim());
                                    }
                                });
                            } else {
                                dialog.dismiss();
                            }
                        } else {
                            // Moving the order to another day always asks for confirmation before
                            // reporting it.
                            DialogUtil.getInstance().showCommonDialog(mContext, new DialogInfoEntity("修改预约时间", "您确定要修改此订单的时间吗？", "取消", "确定"), new DialogUtil.CommonDialogListener() {
                                @Override
                                public void clickCancel() {
                                    dialog.dismiss();
                                }

                                @Override
                                public void clickConfirm() {
                                    dialog.dismiss();
                                    dialogListener.clickOk(timeEntityList.get(presentId), act_timepickdialog_ordertime_tv.getText().toString().trim());
                                }
                            });
                        }
                    }
                }
            }
        });
    }
}
