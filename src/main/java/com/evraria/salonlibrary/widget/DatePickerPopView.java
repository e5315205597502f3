/*
 * A full-screen popup with year, month and day pickers that slides up from the bottom and hands
 * the chosen date to a listener on confirm. setDate must fill the pickers before show or
 * getSelectedCalendar, because the selection is parsed back from their text. Changing the year or
 * month rebuilds the day list for that month's length, clamping the day so it stays valid. A tap
 * on the background layer dismisses the popup when allowed. dismiss slides the panel down and
 * closes the window only when that animation ends, while confirming leaves the popup open.
 */
package com.evraria.salonlibrary.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

import com.evraria.salonlibrary.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DatePickerPopView extends PopupWindow implements View.OnClickListener {


    /**
     * Panel that slides in and out; the surrounding layer stays still.
     */
    View containerView;
    protected PickerView yearPickView;
    protected PickerView monthPickView;
    protected PickerView dayPickView;
    private Activity mActivity;
    /**
     * Whether a tap on the background layer dismisses the popup; defaults to true.
     */
    private boolean canceledOnTouchOutside = true;

    private OnDateConfirmListener onDateConfirmListener;

    public DatePickerPopView(Activity context) {
        super(context);
        mActivity = context;
        initView(mActivity);
    }

    private void initView(Context context) {
        View popView = LayoutInflater.from(context).inflate(R.layout.date_pop_view, null);
        containerView = popView.findViewById(R.id.container);
        popView.findViewById(R.id.layer).setOnClickListener(this);
        popView.findViewById(R.id.confirm_txt).setOnClickListener(this);

        yearPickView = (PickerView) popView.findViewById(R.id.year_pick_view);
        yearPickView.setSuffix("年");
        yearPickView.setOnSelectListener(new PickerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(PickerView pickView, String text, int position) {
                // A year change matters for February: moving from 2020 to 2021 with February
                // selected shrinks the day list from 29 to 28 entries.
                updateDayPicker(getSelectedCalendar());
            }
        });

        monthPickView = (PickerView) popView.findViewById(R.id.month_pick_view);
        monthPickView.setSuffix("月");
        monthPickView.setOnSelectListener(new PickerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(PickerView pickView, String text, int position) {
                updateDayPicker(getSelectedCalendar());
            }
        });

        dayPickView = (PickerView) popView.findViewById(R.id.day_pick_view);
        dayPickView.setSuffix("日");
        setContentView(popView);
        // MATCH_PARENT in both directions lets the layer cover the whole screen, so taps beside
        // the panel reach the layer's click handler.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setTouchable(true);
    }

    /**
     * Rebuilds the list 1..days-in-month and selects the calendar's day. Because
     * getSelectedCalendar clamps, moving from 31 March to April gives 30 entries with 30 selected.
     */
    private void updateDayPicker(Calendar calendar) {
        int currentCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<String> dayContent = new ArrayList<String>();
        for (int i = 1; i <= currentCount; i++) {
            dayContent.add(String.valueOf(i));
        }
        dayPickView.setData(dayContent);
        dayPickView.setSelectedIndex(dayContent.indexOf(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH))));
    }

    public void setOnDateConfirmListener(OnDateConfirmListener onDateConfirmListener) {
        this.onDateConfirmListener = onDateConfirmListener;
    }

    public void setNotLoop() {
        yearPickView.setNotLoop();
        monthPickView.setNotLoop();
        dayPickView.setNotLoop();
    }

    public void setDate(int beginYear, int endYear) {
        setDate(beginYear, endYear, new Date());
    }

    public Calendar getSelectedCalendar() {
        Calendar calendar = Calendar.getInstance();
        // clear() resets all fields, so the result carries the chosen date with the time fields at
        // zero.
        calendar.clear();
        calendar.set(Calendar.YEAR, Integer.parseInt(yearPickView.getSelectedText()));
        // The labels show months 1..12, while Calendar.MONTH counts from 0, so label 4 (April)
        // becomes 3.
        calendar.set(Calendar.MONTH, Integer.parseInt(monthPickView.getSelectedText()) - 1);
        // Computed after year and month are set but before the day, so it reflects the new month:
        // February 2023 gives 28.
        int maxCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int currentDay = Integer.parseInt(dayPickView.getSelectedText());
        // Clamps a day the month lacks: 31 with April selected becomes 30.
        calendar.set(Calendar.DAY_OF_MONTH, currentDay > maxCount ? maxCount : currentDay);

        return calendar;
    }

    public Date getSelectedDate() {
        return getSelectedCalendar().getTime();
    }

    public void setDate(int beginYear, int endYear, Date currentDate) {
        // Equal years pass this check, which gives a single-year list; a null currentDate falls
        // back to the current date.
        if (beginYear < 1 || endYear < 1 || endYear < beginYear) {
            throw new IllegalArgumentException("beginYear and endYear must > 0 ; and endYear must > beginYear");
        }
        Calendar calendar = Calendar.getInstance();
        if (currentDate != null) {
            calendar.setTime(currentDate);
        }

        // YEAR
        List<String> yearContent = new ArrayList<String>();
        for (int i = beginYear; i <= endYear; i++) {
            yearContent.add(String.valueOf(i));
        }
        yearPickView.setData(yearContent);
        yearPickView.setSelectedIndex(yearContent.indexOf(String.valueOf(calendar.get(Calendar.YEAR))));

        // MONTH
        List<String> monthContent = new ArrayList<String>();
        for (int i = 1; i <= 12; i++) {
            monthContent.add(String.valueOf(i));
        }
        monthPickView.setData(monthContent);
        // Adds 1 to the 0-based month to match labels such as "1".."12".
        monthPickView.setSelectedIndex(monthContent.indexOf(String.valueOf(calendar.get(Calendar.MONTH) + 1)));

        // DAY
        updateDayPicker(calendar);
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void show() {
        // Moves the panel from one own-height below its place up to its place over 260ms.
        TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        translate.setDuration(260);
        translate.setInterpolator(new AccelerateDecelerateInterpolator());

        // The popup is shown before the animation starts so the panel is attached when the slide
        // begins.
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        containerView.startAnimation(translate);
    }


    /**
     * Overrides PopupWindow.dismiss; the window stays open for the 200ms slide down.
     */
    public void dismiss() {
        TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        translate.setDuration(200);
        translate.setInterpolator(new AccelerateInterpolator());
        translate.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Calls PopupWindow.dismiss directly, because the override would only start the
                // slide again.
                DatePickerPopView.super.dismiss();
            }
        });
        containerView.startAnimation(translate);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_txt) {
            if (onDateConfirmListener != null) {
                // The popup is passed along so the listener can dismiss it; confirming alone
                // leaves it open.
                onDateConfirmListener.onConfirm(this, getSelectedDate());
            }
        } else if (v.getId() == R.id.layer) {
            // When canceledOnTouchOutside is false, a tap on the layer is ignored.
            if (canceledOnTouchOutside)
                dismiss();
        }
    }

    public interface OnDateConfirmListener {
        void onConfirm(DatePickerPopView picker, Date date);
    }

}
