/*
 * Lets a hairdresser view and edit their working hours one day at a time. getData requests
 * calendar data for the hairdresser id stored in preferences and builds the list of dates. It then
 * passes the selected day's busy hours, rest hours and rest-day flag to TimeArrangeAdapter. A
 * two-tab strip shows two consecutive dates: presentId indexes the selected date in dateAllEntity,
 * and presentPosition is false when the left tab is selected and true when the right one is. Each
 * click handler keeps presentId, presentPosition, the tab tags, the labels and the highlight in
 * step. The adapter reports edits through its listener into dayTime and optStr, which the save
 * button sends together with the shown date.
 */
package com.fenrenix.salon.app.back_hairdresser.ui.activity.mine;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.lib.ui.util.widget.XListView;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.lib.util.PreferencesUtil;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.back_hairdresser.entity.TestTimeEntity;
import com.fenrenix.salon.app.back_hairdresser.ui.adapter.TimeArrangeAdapter;
import com.fenrenix.salon.app.base.BaseFragment;
import com.fenrenix.salon.app.customer.entity.HairdresserCalendarEntity;
import com.fenrenix.salon.app.customer.entity.TimeEntity;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;
import com.fenrenix.salon.app.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/***
 * 工作时间安排
 */
public class WorkTimeArrangeFragment extends BaseFragment {

    /**
     * Returns a new instance each time, with no arguments attached.
     */
    public static WorkTimeArrangeFragment getInStance() {
        return new WorkTimeArrangeFragment();
    }

    /**
     * Per-day entries parsed from the server reply, replaced as a whole on each load. They are
     * searched by date string to find busyTime, restTime and isRestDay for the selected day.
     */
    private List<HairdresserCalendarEntity> calendarEntity = new ArrayList<HairdresserCalendarEntity>();
    /**
     * Every date in the loaded range, built by HairdresserCalendarEntity.getAllDate; presentId and
     * the tab tags are indexes into it. It is cleared and refilled rather than replaced, so the
     * same list object is kept.
     */
    private List<TimeEntity> dateAllEntity = new ArrayList<TimeEntity>();

    private TextView fra_work_time_arrange_date_txt;
    private TextView fra_work_time_arrange_week_txt;
    private XListView fra_work_time_arrange_list;

    /**
     * Arrows step the selection; the two tabs show a window of two adjacent dates, and the view
     * under the selected tab is made visible.
     */
    private LinearLayout act_timepickdialog_lastday_ll;
    private RelativeLayout act_timepickdialog_today_rl;
    private TextView act_timepickdialog_today_tv;
    private View act_timepickdialog_today_v;
    private RelativeLayout act_timepickdialog_tomorrow_rl;
    private TextView act_timepickdialog_tomorrow_tv;
    private View act_timepickdialog_tomorrow_v;
    private LinearLayout act_timepickdialog_nextday_ll;
    private LinearLayout act_timepickdialog_time_ll;

    private Button act_bespeak_bn;

    private TimeArrangeAdapter adapter;
    /**
     * While true, setInfo does not load the adapter, because getData loads it itself right after
     * calling setInfo; the first run of setInfo clears it.
     */
    private boolean isFirst = true;

    @Override
    public View onCreateView() {
        return View.inflate(getActivity(), R.layout.fra_work_time_arrange, null);
    }

    @Override
    public void initWidget(View rootView) {
        fra_work_time_arrange_date_txt = (TextView) rootView.findViewById(R.id.fra_work_time_arrange_date_txt);
        fra_work_time_arrange_week_txt = (TextView) rootView.findViewById(R.id.fra_work_time_arrange_week_txt);
        fra_work_time_arrange_list = (XListView) rootView.findViewById(R.id.fra_work_time_arrange_list);

        //日历时间选择控件
        act_timepickdialog_lastday_ll = (LinearLayout) rootView.findViewById(R.id.act_timepickdialog_lastday_ll);
        act_timepickdialog_today_rl = (RelativeLayout) rootView.findViewById(R.id.act_timepickdialog_today_rl);
        act_timepickdialog_today_tv = (TextView) rootView.findViewById(R.id.act_timepickdialog_today_tv);
        act_timepickdialog_today_v = rootView.findViewById(R.id.act_timepickdialog_today_v);
        act_timepickdialog_tomorrow_rl = (RelativeLayout) rootView.findViewById(R.id.act_timepickdialog_tomorrow_rl);
        act_timepickdialog_tomorrow_tv = (TextView) rootView.findViewById(R.id.act_timepickdialog_tomorrow_tv);
        act_timepickdialog_tomorrow_v = rootView.findViewById(R.id.act_timepickdialog_tomorrow_v);
        act_timepickdialog_nextday_ll = (LinearLayout) rootView.findViewById(R.id.act_timepickdialog_nextday_ll);
        act_timepickdialog_time_ll = (LinearLayout) rootView.findViewById(R.id.act_timepickdialog_time_ll);
        //保存按钮
        act_bespeak_bn = (Button) rootView.findViewById(R.id.act_bespeak_bn);

        // Each tab's text view carries the dateAllEntity index it shows. The tab handlers turn it
        // back into presentId with Integer.parseInt(getTag().toString()), which works because the
        // tags are always set as ints.
        act_timepickdialog_today_tv.setTag(0);
        act_timepickdialog_tomorrow_tv.setTag(1);

        fra_work_time_arrange_list.showOrHideFooter(false);

        // The listener keeps only the latest time string and operation reported by the adapter;
        // both stay null until the adapter first calls back.
        adapter = new TimeArrangeAdapter(getActivity(), new TimeArrangeAdapter.TimeListener() {

            @Override
            public void OnClickEntity(String times, String opt) {
                dayTime = times;
                optStr = opt;
            }
        });
        fra_work_time_arrange_list.setAdapter(adapter);
    }

    private String dayTime;
    private String optStr;

    /***
     * 保存状态
     */
    private void saveSatate(String date, String time, String opt) {
        // An exception or any code other than 200 only shows a failure toast and leaves the
        // selection as it was. On 200 the adapter's edit set is cleared, the selection returns to
        // the first date on the left tab, and getData reloads the schedule.
        SalonLoading.getInstance().schedule_hp(context, true, date, time, opt, new SalonRequest.SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String msg, boolean isCache) {
                if (!CheckUtil.isEmpty(e)) {
                    ToastUtil.toast("保存失败，请稍后重试");
                } else {
                    if (code == 200) {
                        ToastUtil.toast("保存成功");
                        adapter.setClearSet();
                        // This reset must come before getData, because getData reads presentId and
                        // presentId + 1 to build the labels before it reassigns presentId.
                        presentId = 0;
                        presentPosition = false;
                        getData();
                    }else{
                        ToastUtil.toast("保存失败");
                    }
                }
            }
        });
    }

    @Override
    public void addListener() {
        act_bespeak_bn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isClear() returns false, nothing is sent and only a hint is shown. The date
                // sent is the date label's text, which every navigation path sets to
                // dateAllEntity.get(presentId).date.
                if(adapter.isClear()){
                    saveSatate(fra_work_time_arrange_date_txt.getText().toString(), dayTime, optStr);
                }else{
                    ToastUtil.toast("您还没有修改时间");
                }
            }
        });
        // Example: tags 3 and 4 with the right tab selected (presentId 4). One click gives
        // presentId 3 on the left tab and leaves the tags unchanged. A second click gives
        // presentId 2 and shifts the window to 2 and 3, with the labels rebuilt by setInfo.
        act_timepickdialog_lastday_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presentId -= 1;

                // The right tab was selected, so the window stays where it is and only the
                // selection moves to its left tab.
                if (presentPosition) {
                    if (presentId < 0) {
                        presentId = 0;
                    }
                    // Looks up the calendar entry with the same date. Every entry checked before a
                    // match also calls busyTime with empty lists. As a result, the adapter ends
                    // with the matching entry's data, or with empty lists when no entry matches;
                    // an empty calendarEntity makes no call at all.
                    for (int i = 0; i < calendarEntity.size(); i++) {
                        if (dateAllEntity.get(presentId).date.equals(calendarEntity.get(i).date)) {
                            adapter.busyTime(calendarEntity.get(i).busyTime, calendarEntity.get(i).restTime, calendarEntity.get(i).isRestDay, dateAllEntity.get(presentId).date);
                            break;
                        }
                        List<Integer> busyTime = new ArrayList<Integer>();
                        List<Integer> restTime = new ArrayList<Integer>();
                        adapter.busyTime(busyTime, restTime, false, dateAllEntity.get(presentId).date);

                    }

                } else {
                    // At index 0 the window cannot move back further, so presentId stays 0, a
                    // toast is shown, and the window is redrawn at dates 0 and 1.
                    if (presentId < 0) {
                        presentId = 0;
                        ToastUtil.toast("不能选过去的时间");
                    }
                    // setInfo runs while presentPosition is still false, so it reads the busy
                    // flags at presentId and presentId + 1 and reloads the adapter for presentId.
                    // This requires presentId + 1 to exist in dateAllEntity.
                    String[] todayAndtomorrow = DateUtils.getDate(dateAllEntity.get(presentId).date, dateAllEntity.get(presentId + 1).date);
                    setInfo(todayAndtomorrow[0], todayAndtomorrow[1]);
                }

                fra_work_time_arrange_date_txt.setText(dateAllEntity.get(presentId).date);
                fra_work_time_arrange_week_txt.setText(getWeekDay(dateAllEntity.get(presentId).date));

                // Whichever branch ran, the window is now presentId and presentId + 1.
                act_timepickdialog_today_tv.setTag(presentId);
                act_timepickdialog_tomorrow_tv.setTag(presentId + 1);

                Lg.d("calender", "========left.presentId====>" + presentId);

                presentPosition = false;
                act_timepickdialog_today_tv.setBackgroundResource(R.color.act_timepickdialog_presentday_clr);
                act_timepickdialog_tomorrow_tv.setBackgroundResource(R.color.act_timepickdialog_tomorrow_clr);
                act_timepickdialog_today_v.setVisibility(View.VISIBLE);
                act_timepickdialog_tomorrow_v.setVisibility(View.GONE);
            }
        });
        // Mirror of the left arrow. Example: window 3 and 4 with the left tab selected (presentId
        // 3). One click gives presentId 4 on the right tab and leaves the tags unchanged. The next
        // click gives presentId 5 and shifts the window to 4 and 5.
        act_timepickdialog_nextday_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presentId += 1;
                if (!presentPosition) {
                    // The left tab was selected, so the window stays; presentId is held at the
                    // last index.
                    if (presentId > dateAllEntity.size() - 1) {
                        presentId = dateAllEntity.size() - 1;
                    }
                    // Same date lookup as in the left arrow handler.
                    for (int i = 0; i < calendarEntity.size(); i++) {
                        if (dateAllEntity.get(presentId).date.equals(calendarEntity.get(i).date)) {
                            adapter.busyTime(calendarEntity.get(i).busyTime, calendarEntity.get(i).restTime, calendarEntity.get(i).isRestDay, dateAllEntity.get(presentId).date);
                            break;
                        }
                        List<Integer> busyTime = new ArrayList<Integer>();
                        List<Integer> restTime = new ArrayList<Integer>();
                        adapter.busyTime(busyTime, restTime, false, dateAllEntity.get(presentId).date);
                    }

                } else {
                    // setInfo runs while presentPosition is still true, so it reads the busy flags
                    // at presentId - 1 and presentId. Past the last date, presentId is pulled back
                    // to the last index and the toast reports how many dates there are.
                    if (presentId > 0) {
                        if (presentId >= dateAllEntity.size()) {
                            presentId = dateAllEntity.size() - 1;
                            ToastUtil.toast("最多可提前" + dateAllEntity.size() + "天预约");
                        }
                        String[] todayAndtomorrow = DateUtils.getDate(dateAllEntity.get(presentId - 1).date, dateAllEntity.get(presentId).date);
                        setInfo(todayAndtomorrow[0], todayAndtomorrow[1]);
                    }

                }

                fra_work_time_arrange_date_txt.setText(dateAllEntity.get(presentId).date);
                fra_work_time_arrange_week_txt.setText(getWeekDay(dateAllEntity.get(presentId).date));

                // The window is now presentId - 1 and presentId, with the selection on the right.
                act_timepickdialog_today_tv.setTag(presentId - 1);
                act_timepickdialog_tomorrow_tv.setTag(presentId);

                presentPosition = true;
                act_timepickdialog_today_tv.setBackgroundResource(R.color.act_timepickdialog_tomorrow_clr);
                act_timepickdialog_tomorrow_tv.setBackgroundResource(R.color.act_timepickdialog_presentday_clr);
                act_timepickdialog_today_v.setVisibility(View.GONE);
                act_timepickdialog_tomorrow_v.setVisibility(View.VISIBLE);
            }
        });
        // Acts only when the right tab is selected. presentId is taken from the left tab's tag;
        // the window does not shift, and setInfo is not called.
        act_timepickdialog_today_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presentPosition) {
                    int presentType = Integer.parseInt(act_timepickdialog_today_tv.getTag().toString());
                    presentId = presentType;

                    for (int i = 0; i < calendarEntity.size(); i++) {
                        if (dateAllEntity.get(presentId).date.equals(calendarEntity.get(i).date)) {
                            adapter.busyTime(calendarEntity.get(i).busyTime, calendarEntity.get(i).restTime, calendarEntity.get(i).isRestDay, dateAllEntity.get(presentId).date);
                            break;
                        }
                        List<Integer> busyTime = new ArrayList<Integer>();
                        List<Integer> restTime = new ArrayList<Integer>();
                        adapter.busyTime(busyTime, restTime, false, dateAllEntity.get(presentId).date);
                    }

                    fra_work_time_arrange_date_txt.setText(dateAllEntity.get(presentId).date);
                    fra_work_time_arrange_week_txt.setText(getWeekDay(dateAllEntity.get(presentId).date));

                    presentPosition = false;
                    act_timepickdialog_today_tv.setBackgroundResource(R.color.act_timepickdialog_presentday_clr);
                    act_timepickdialog_tomorrow_tv.setBackgroundResource(R.color.act_timepickdialog_tomorrow_clr);
                    act_timepickdialog_today_v.setVisibility(View.VISIBLE);
                    act_timepickdialog_tomorrow_v.setVisibility(View.GONE);
                }
            }
        });
        // Acts only when the left tab is selected. With fewer than two dates, it only shows a
        // toast with the date count.
        act_timepickdialog_tomorrow_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!presentPosition) {
                    if (dateAllEntity.size() > 1) {
                        int presentType = Integer.parseInt(act_timepickdialog_tomorrow_tv.getTag().toString());
                        presentId = presentType;

                        for (int i = 0; i < calendarEntity.size(); i++) {
                            if (dateAllEntity.get(presentId).date.equals(calendarEntity.get(i).date)) {
                                adapter.busyTime(calendarEntity.get(i).busyTime, calendarEntity.get(i).restTime, calendarEntity.get(i).isRestDay, dateAllEntity.get(presentId).date);
                                break;
                            }
                            List<Integer> busyTime = new ArrayList<Integer>();
                            List<Integer> restTime = new ArrayList<Integer>();
                            adapter.busyTime(busyTime, restTime, false, dateAllEntity.get(presentId).date);
                        }

                        fra_work_time_arrange_date_txt.setText(dateAllEntity.get(presentId).date);
                        fra_work_time_arrange_week_txt.setText(getWeekDay(dateAllEntity.get(presentId).date));

                        presentPosition = true;
                        act_timepickdialog_today_tv.setBackgroundResource(R.color.act_timepickdialog_tomorrow_clr);
                        act_timepickdialog_tomorrow_tv.setBackgroundResource(R.color.act_timepickdialog_presentday_clr);
                        act_timepickdialog_today_v.setVisibility(View.GONE);
                        act_timepickdialog_tomorrow_v.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtil.toast("最多可提前" + dateAllEntity.size() + "天预约");
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        getData();
    }

    private void getData() {
        // The id is read under "get_hairdresser" with "" as the default and is passed on as is.
        String id = PreferencesUtil.getPreferences("get_hairdresser", "");
        // Asks for calendar data starting at DateUtils.getAppointDate(0), with 14 as the count
        // argument. On exception the error is only logged and the screen keeps its previous state.
        SalonLoading.getInstance().calendar_cp(context, true, id, DateUtils.getAppointDate(0), 14, new SalonRequest.SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String msg, boolean isCache) {
                if (!CheckUtil.isEmpty(e)) {
                    Lg.d(e.toString());
                } else {
                    if (code == 200) {
                        // The reply is parsed twice over: once into entries, and from those into
                        // the full date list.
                        calendarEntity = HairdresserCalendarEntity.getHairdresserCalendarEntityList(msg);

                        // 重新加载时先清空旧的日期列表
                        dateAllEntity.clear();
                        dateAllEntity.addAll(HairdresserCalendarEntity.getAllDate(calendarEntity));
                        // Always shows index 0 as the selected date, so dateAllEntity must be
                        // non-empty here.
                        fra_work_time_arrange_date_txt.setText(dateAllEntity.get(0).date);
                        fra_work_time_arrange_week_txt.setText(getWeekDay(dateAllEntity.get(0).date));

                        // presentId still holds its old value here, which is 0 on first load, and
                        // saveSatate resets it to 0 before reloading, so the labels are for dates
                        // 0 and 1. On the first load isFirst stops setInfo from loading the
                        // adapter; on later loads setInfo loads it and the code below loads it
                        // again.
                        String[] todayAndtomorrow = DateUtils.getDate(dateAllEntity.get(presentId).date, dateAllEntity.get(presentId + 1).date);
                        setInfo(todayAndtomorrow[0], todayAndtomorrow[1]);

                        // Only the first calendar entry is compared. If its date is the first
                        // date, its busy hours, rest hours and rest-day flag go to the adapter.
                        // Otherwise, or when there are no entries, the adapter gets empty lists
                        // and is told the day is not a rest day.
                        if (!CheckUtil.isEmpty(calendarEntity)) {
                            if (dateAllEntity.get(0).date.equals(calendarEntity.get(0).date)) {
                                presentId = 0;
                                adapter.busyTime(calendarEntity.get(presentId).busyTime, calendarEntity.get(presentId).restTime, calendarEntity.get(presentId).isRestDay, dateAllEntity.get(presentId).date);
                            } else {
                                presentId = 0;
                                List<Integer> busyTime = new ArrayList<Integer>();
                                List<Integer> restTime = new ArrayList<Integer>();
                                adapter.busyTime(busyTime, restTime, false, dateAllEntity.get(presentId).date);
                            }

                        } else {
                            presentId = 0;
                            List<Integer> busyTime = new ArrayList<Integer>();
                            List<Integer> restTime = new ArrayList<Integer>();
                            adapter.busyTime(busyTime, restTime, false, dateAllEntity.get(presentId).date);
                        }
                    } else {
                        ToastUtil.toast("获取数据失败，请稍后重试！");
                    }
                }
            }
        });

        // This call is outside the callback, so it runs whatever the reply is.
        adapter.resetData(TestTimeEntity.getData());
    }

    /**
     * 获取星期几
     *
     * @param DateStr 日期字符串，例：2015-10-24
     * @return 星期几
     */
    public String getWeekDay(String DateStr) {
        // Pattern "E" gives the abbreviated weekday name in the default locale. Any exception,
        // such as for text not in yyyy-MM-dd form, is caught and printed, and "" is returned.
        SimpleDateFormat formatYMD = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formatD = new SimpleDateFormat("E");
        String weekDay = "";
        try {
            Date d = formatYMD.parse(DateStr);
            weekDay = formatD.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return weekDay;
    }

    private int presentId = 0;
    private boolean presentPosition = false;

    private void setInfo(String todayStrData, String tomorrowStrData) {
        // A negative presentId skips everything, including clearing isFirst.
        if (presentId >= 0) {
            String todayStr;
            String tomorrowStr;
            // With the left tab selected, the labels use the busy flags of presentId and presentId
            // + 1; with the right tab selected, they use presentId - 1 and presentId. Each label
            // is the given text followed by (忙) when that date isBusy and (闲) otherwise, rendered
            // through Html.fromHtml.
            if (!presentPosition) {
                if (dateAllEntity.get(presentId).isBusy) {
                    todayStr = "<font color='#ffffff'>" + todayStrData + "</font><font color='#ff7286'>(忙)" + "</font>";
                } else {
                    todayStr = "<font color='#ffffff'>" + todayStrData + "</font><font color='#6ce459'>(闲)" + "</font>";
                }
                if (dateAllEntity.get(presentId + 1).isBusy) {
                    tomorrowStr = "<font color='#ffffff'>" + tomorrowStrData + "</font><font color='#ff7286'>(忙)" + "</font>";
                } else {
                    tomorrowStr = "<font color='#ffffff'>" + tomorrowStrData + "</font><font color='#6ce459'>(闲)" + "</font>";
                }
            } else {
                if (dateAllEntity.get(presentId - 1).isBusy) {
                    todayStr = "<font color='#ffffff'>" + todayStrData + "</font><font color='#ff7286'>(忙)" + "</font>";
                } else {
                    todayStr = "<font color='#ffffff'>" + todayStrData + "</font><font color='#6ce459'>(闲)" + "</font>";
                }
                if (dateAllEntity.get(presentId).isBusy) {
                    tomorrowStr = "<font color='#ffffff'>" + tomorrowStrData + "</font><font color='#ff7286'>(忙)" + "</font>";
                } else {
                    tomorrowStr = "<font color='#ffffff'>" + tomorrowStrData + "</font><font color='#6ce459'>(闲)" + "</font>";
                }
            }

            act_timepickdialog_today_tv.setText(Html.fromHtml(todayStr));
            act_timepickdialog_tomorrow_tv.setText(Html.fromHtml(tomorrowStr));

            // Loads the adapter for the selected date, using the same date lookup as the click
            // handlers.
            if (!isFirst) {
                for (int i = 0; i < calendarEntity.size(); i++) {
                    if (dateAllEntity.get(presentId).date.equals(calendarEntity.get(i).date)) {
                        adapter.busyTime(calendarEntity.get(i).busyTime, calendarEntity.get(i).restTime, calendarEntity.get(i).isRestDay, dateAllEntity.get(presentId).date);
                        break;
                    }
                    List<Integer> busyTime = new ArrayList<Integer>();
                    List<Integer> restTime = new ArrayList<Integer>();
                    adapter.busyTime(busyTime, restTime, false, dateAllEntity.get(presentId).date);
                }
            }

            // Set after the first run, so that from then on every call of setInfo also refreshes
            // the adapter.
            isFirst = false;
        }
    }

}
