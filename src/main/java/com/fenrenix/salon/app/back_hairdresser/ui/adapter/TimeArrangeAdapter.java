/*
 * Shows a day's hourly time slots four to a row and lets the user lock or unlock one slot at a
 * time. resetData supplies the slot entities. busyTime supplies the booked hours, the locked rest
 * hours, the rest-day flag and the date, and each bind recomputes every slot's label, colour,
 * enabled state and isClickable from those lists. A tap checks the rest-time count, the rest-day
 * flag and that the slot is not in the past, then flips the slot between free and locked and
 * reports the hour through TimeListener with opt "2" (lock) or "3" (unlock). The set field allows
 * one pending slot change: a second tap on that same slot undoes it, and a tap on another slot is
 * refused until setClearSet empties the set.
 */
package com.fenrenix.salon.app.back_hairdresser.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrenix.salon.app.lib.ui.adapter.LibraryBaseAdapter;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.util.DateUtils;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.back_hairdresser.entity.TestTimeEntity;
import com.fenrenix.salon.app.back_hairdresser.ui.activity.mine.WorkTimeArrangeFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TimeArrangeAdapter extends LibraryBaseAdapter {

    private List<TestTimeEntity> list = new ArrayList<>();
    private WorkTimeArrangeFragment workTimeArrangeFragment;
    private TimeListener timeListener;
    private List<Integer> busyList = new ArrayList<>();//已预约时间
    private String date;
    private List<Integer> restTime = new ArrayList<>();//已设置休息时间
    /**
     * opt and timeStr hold the action code and hour string of the latest tap, written just before
     * each OnClickEntity call.
     */
    private String opt;
    private String timeStr;
    private Context context;
    private boolean isClick = false;
    private boolean isRestDay = false;//是否是休息日

    /**
     * Hour strings of slots toggled since the set was last emptied; the click handler only adds
     * when the set is empty, so it holds zero or one entry.
     */
    private Set set = new HashSet();

    public TimeArrangeAdapter(Context context, TimeListener timeListener) {
        this.context = context;
        this.timeListener = timeListener;
    }

    /**
     * 初始化数据
     *
     * @param entityList
     */
    public void resetData(List<TestTimeEntity> entityList) {
        // The adapter keeps its own list, so later changes to the caller's list don't affect the
        // rows until resetData is called again.
        list.clear();
        list.addAll(entityList);
        notifyDataSetChanged();
    }

    /**
     * 是否已预约时间
     *
     * @param busyTime
     */
    public void busyTime(List<Integer> busyTime, List<Integer> restTimeList, boolean isRestDay, String date) {
        // The click handler builds each slot's timestamp from this date, so busyTime must run
        // before any tap, and the date must fit DateUtils.FORMATOR_YMDHM once a space, the hour
        // and ":00" are appended.
        this.date = date;
        this.isRestDay = isRestDay;
        // Both lists are replaced, not merged, so passing two empty lists makes every slot free on
        // the next bind.
        busyList.clear();
        restTime.clear();
        busyList.addAll(busyTime);
        restTime.addAll(restTimeList);
        notifyDataSetChanged();
    }

    @Override
    public View getView() {
        return View.inflate(context, R.layout.item_times, null);
    }

    @Override
    public void initData(final int pos, View contentView, ViewGroup parent) {
        // The four slot containers in column order; i % 4 of a slot's flat index picks its column.
        View[] views = new View[4];
        views[0] = contentView.findViewById(R.id.item_times_llone);
        views[1] = contentView.findViewById(R.id.item_times_lltwo);
        views[2] = contentView.findViewById(R.id.item_times_llthree);
        views[3] = contentView.findViewById(R.id.item_times_llfour);

        initWidget(pos, views);
    }

    /**
     * 初始化控件
     *
     * @param pos
     * @param views 控件view
     */
    private void initWidget(final int pos, View[] views) {
        // Row pos covers flat indexes pos*4 to pos*4+3, cut off at the list end: with 10 slots,
        // row 2 binds indexes 8 and 9 and leaves columns 2 and 3 untouched.
        for (int i = pos * 4; i <= pos * 4 + 3 && i < list.size(); i++) {
            final TextView item_times_clock_tv = (TextView) views[i % 4].findViewById(R.id.item_times_clock_tv);//点击时间
            final TextView item_times_state_tv = (TextView) views[i % 4].findViewById(R.id.item_times_state_tv);//点击状态
            final ImageView item_times_state_img = (ImageView) views[i % 4].findViewById(R.id.item_times_state_img);

            final TestTimeEntity entity = list.get(i);
            workTimeArrangeFragment = new WorkTimeArrangeFragment();

            // The hour is shown unpadded, so clock 9 gives "9:00".
            item_times_clock_tv.setText(entity.clock + ":00");
            // The flat index goes in the tag so the click handler finds the entity from the tapped
            // view.
            views[i % 4].setTag(i);

            // A booked hour wins over a rest hour: it shows "已预约" and is disabled so it can't be
            // tapped, and isClickable is left as it was.
            if (!CheckUtil.isEmpty(busyList)) {
                for (int k = 0; k < busyList.size(); k++) {
                    if (entity.clock == busyList.get(k)) {
                        item_times_state_tv.setText("已预约");
                        item_times_state_img.setVisibility(View.GONE);
                        item_times_state_tv.setTextColor(Color.parseColor("#ff7286"));
                        views[i % 4].setEnabled(false);
                        break;
                    } else {
                        // The rest-time scan writes the free state for every non-matching entry
                        // and stops on a match, so the slot ends up locked if any rest hour equals
                        // it and free otherwise; the scan repeats for each non-matching booked
                        // hour.
                        if (!CheckUtil.isEmpty(restTime)) {
                            for (int j = 0; j < restTime.size(); j++) {
                                if (entity.clock == restTime.get(j)) {
                                    item_times_state_tv.setText("已锁定");
                                    // isClickable drives the next tap, so a slot bound as locked
                                    // is unlocked by tapping it; a rebind resets it from the
                                    // lists, so a tap's change survives notifyDataSetChanged only
                                    // if updated lists are passed to busyTime.
                                    entity.isClickable = false;
                                    item_times_state_img.setVisibility(View.VISIBLE);
                                    item_times_state_tv.setTextColor(Color.parseColor("#525252"));
                                    views[i % 4].setEnabled(true);
                                    break;
                                } else {
                                    item_times_state_tv.setText("空闲");
                                    item_times_state_img.setVisibility(View.GONE);
                                    item_times_state_tv.setTextColor(Color.parseColor("#17a600"));
                                    views[i % 4].setEnabled(true);
                                    entity.isClickable = true;
                                }
                            }
                        } else {
                            item_times_state_tv.setText("空闲");
                            item_times_state_img.setVisibility(View.GONE);
                            item_times_state_tv.setTextColor(Color.parseColor("#17a600"));
                            views[i % 4].setEnabled(true);
                            entity.isClickable = true;
                        }
                    }
                }
            } else {
                if (!CheckUtil.isEmpty(restTime)) {
                    for (int k = 0; k < restTime.size(); k++) {
                        if (entity.clock == restTime.get(k)) {
                            item_times_state_tv.setText("已锁定");
                            item_times_state_img.setVisibility(View.VISIBLE);
                            item_times_state_tv.setTextColor(Color.parseColor("#525252"));
                            views[i % 4].setEnabled(true);
                            entity.isClickable = false;
                            break;
                        } else {
                            item_times_state_tv.setText("空闲");
                            item_times_state_img.setVisibility(View.GONE);
                            item_times_state_tv.setTextColor(Color.parseColor("#17a600"));
                            views[i % 4].setEnabled(true);
                            entity.isClickable = true;
                        }
                    }
                } else {
                    item_times_state_tv.setText("空闲");
                    item_times_state_img.setVisibility(View.GONE);
                    item_times_state_tv.setTextColor(Color.parseColor("#17a600"));
                    views[i % 4].setEnabled(true);
                    entity.isClickable = true;
                }
            }

            // Since i is pos*4 plus the column, i % 2 is the column's parity: odd rows shade
            // columns 0 and 2, even rows shade columns 1 and 3, giving a checkerboard.
            if ((pos % 2) == 1 && (i % 2) != 1) {
                views[i % 4].setBackgroundResource(R.color.act_timepickdialog_greybg_clr);
            } else if ((pos % 2) != 1 && (i % 2) == 1) {
                views[i % 4].setBackgroundResource(R.color.act_timepickdialog_greybg_clr);
            }

            views[i % 4].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    final TestTimeEntity entity = list.get(pos);

                    // Once restTime holds 12 or more hours, or the day is a rest day, every tap
                    // only shows a toast.
                    if (restTime.size() < 12 && !isRestDay) {
                        String dateString = date +" "+entity.clock + ":00";
                        long time = DateUtils.getDateLong(dateString, DateUtils.FORMATOR_YMDHM);
                        // Formatting and reparsing now with the minute pattern drops the seconds,
                        // so at 14:00:30 a 14:00 slot compares equal and is still allowed.
                        String currentTime = DateUtils.getDateStr(new Date(), DateUtils.FORMATOR_YMDHM);
                        long time1 = DateUtils.getDateLong(currentTime, DateUtils.FORMATOR_YMDHM);
                        if (time < time1) {
                            ToastUtil.toast("不能选择之前的时间！");
                        } else {
                            // With no pending change the hour is recorded and the slot flips: a
                            // free slot (isClickable true) becomes locked with state 2 and opt
                            // "2", and a locked one becomes free with state 0 and opt "3".
                            if(set.isEmpty()){
                                set.add(entity.clock + "");
                                if (entity.isClickable) {
                                    entity.state = 2;
                                    item_times_state_tv.setText("已锁定");
                                    item_times_state_tv.setTextColor(Color.parseColor("#525252"));
                                    item_times_state_img.setVisibility(View.VISIBLE);
                                    entity.isClickable = false;
                                    opt = "2";
                                    timeStr = entity.clock + "";
                                    if (!CheckUtil.isEmpty(timeListener)) {
                                        timeListener.OnClickEntity(timeStr, opt);
                                    }
                                } else {
                                    entity.state = 0;
                                    item_times_state_tv.setText("空闲");
                                    item_times_state_tv.setTextColor(Color.parseColor("#17a600"));
                                    item_times_state_img.setVisibility(View.GONE);
                                    entity.isClickable = true;
                                    opt = "3";
                                    timeStr = entity.clock + "";
                                    if (!CheckUtil.isEmpty(timeListener)) {
                                        timeListener.OnClickEntity(timeStr, opt);
                                    }
                                }
                            }else{
                                // Tapping the pending slot again empties the set and flips it
                                // back, so two taps on one slot send a lock then an unlock, or the
                                // reverse, and leave nothing pending.
                                if(set.contains(entity.clock + "")){
                                    setClearSet();
                                    if (entity.isClickable) {
                                        entity.state = 2;
                                        item_times_state_tv.setText("已锁定");
                                        item_times_state_tv.setTextColor(Color.parseColor("#525252"));
                                        item_times_state_img.setVisibility(View.VISIBLE);
                                        entity.isClickable = false;
                                        opt = "2";
                                        timeStr = entity.clock + "";
                                        if (!CheckUtil.isEmpty(timeListener)) {
                                            timeListener.OnClickEntity(timeStr, opt);
                                        }
                                    } else {
                                        entity.state = 0;
                                        item_times_state_tv.setText("空闲");
                                        item_times_state_tv.setTextColor(Color.parseColor("#17a600"));
                                        item_times_state_img.setVisibility(View.GONE);
                                        entity.isClickable = true;
                                        opt = "3";
                                        timeStr = entity.clock + "";
                                        if (!CheckUtil.isEmpty(timeListener)) {
                                            timeListener.OnClickEntity(timeStr, opt);
                                        }
                                    }
                                }else{
                                    // Any other slot is refused while one change is pending.
                                    ToastUtil.toast("请逐一保存时间");
                                }
                            }
                        }
                    } else {
                        ToastUtil.toast("不能设置休息日");
                    }
                }
            });
        }
    }

    /**
     * 清除set集合
     */
    public void setClearSet(){
        // Emptying the set lets the next tap on any slot start a new pending change.
        set.clear();
    }

    /**
     * 判断是否可以减少休息日
     * @return  true 可以 ，false不可以
     */
    public boolean isClear(){
        // True while a slot change is pending, that is after an odd number of taps on one slot
        // since the set was last emptied.
        if(set.isEmpty()){
            return  false;
        }else{
            return  true;
        }
    }

    /**
     * An empty list gives 0 rows; rows past the data bind no slots, so with 3 slots the second row
     * stays as inflated.
     */
    @Override
    public int getCount() {
        // Multiples of 4 give size/4 rows. Other sizes below 8 give 2 rows and below 12 give 3;
        // for example, 3 gives 2 and 10 gives 3. Larger sizes round up to whole rows.
        return (list.size() % 4 == 0) ? list.size() / 4 : (
                list.size() < 8 ? (list.size() + (8 - list.size())) / 4 : (list.size() < 12 ? (list.size() + (12 - list.size())) / 4 : (list.size() + 3) / 4));
    }

    @Override
    public TestTimeEntity getItem(int position) {
        // position indexes the flat slot list, not a row of four.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Called with the hour as a string and opt "2" when a slot is locked or "3" when it is
     * unlocked.
     */
    public interface TimeListener {
        //点击时间列表监听
        void OnClickEntity(String times, String opt);
    }
}
