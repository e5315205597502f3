/*
 * Turns a TextView into a countdown control: start schedules one Handler message per interval, and
 * each message subtracts the interval from the remaining seconds, shows the remaining time inside
 * the caller's format string and keeps the view disabled. When the count reaches zero or is
 * cancelled, the handler restores the idle text and enables the view again. The listener gets
 * onStart on the first tick and onRun after every tick, including the last. Detaching from the
 * window cancels pending ticks.
 */
package com.evraria.salonlibrary.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountDownTextView extends TextView {
    /**
     * Patterns are filled by replacing the dd, HH, mm and ss tokens, not by a date formatter; days
     * are unpadded and the other fields are padded to two digits.
     */
    public static final String DATE_FORMAT_DDHHMMSS = "dd天HH:mm:ss";
    public static final String DATE_FORMAT_DDHHMMSS_1 = "dd天HH小时mm分ss秒";
    public static final String DATE_FORMAT_HHMMSS = "HH小时mm分ss秒";
    public static final String DATE_FORMAT_HHMMSS_1 = "HH:mm:ss";
    public static final String DATE_FORMAT_MMSS = "mm分ss秒";
    public static final String DATE_FORMAT_SS = "ss秒";

    private String dateFormatPattern;

    /**
     * Seconds, held as the requested duration plus one, because the first tick subtracts one
     * interval before anything is shown.
     */
    private long duration = 60 + 1;
    private long remain;
    private long interval = 1;
    private String formatStr = "";
    private String contentText;

    private OnCountDownListener listener;

    private boolean isCancel;


    /**
     * Bound to the looper of the thread that constructs the view; every tick runs there.
     */
    private final Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            // remain equals duration only before the first subtraction, so onStart fires once per
            // start.
            if (listener != null && remain == duration)
                listener.onStart();
            if (!isCancel)
                remain -= interval;
            // Example: start(60) sets duration and remain to 61; the first tick drops remain to
            // 60, which picks the minutes-and-seconds pattern and shows 01 and 00; the tick that
            // reaches 0 restores contentText.
            if (remain > 0 && !isCancel) {
                String tempStr = getRemainTimeStr(remain);
                // formatStr needs a %s placeholder; with the default empty format, String.format
                // returns an empty string while the count runs.
                setText(String.format(formatStr, tempStr));
                setEnabled(false);
                // Each delay is the interval in milliseconds plus the calibrator, e.g. 1000 + 16 =
                // 1016 ms for a one-second interval.
                sendEmptyMessageDelayed(0, interval * 1000 + getCalibrator());
            } else {
                // Reached when remain drops to zero or below, or when cancel posts its closing
                // message.
                setText(contentText);
                setEnabled(true);
            }
            if (listener != null) {
                listener.onRun(duration, interval, remain, isCancel);
            }
        }
    };
    private long calibrator = 0;

    public CountDownTextView(Context context) {
        this(context, null);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private long getCalibrator() {
        if (calibrator == 0) {
            // Cached on first use as one sixtieth of the interval in milliseconds, e.g. 1000 /
            // 60.0 truncated to 16; later starts with another interval keep this value.
            calibrator = (long) (interval * 1000 / 60.0);
        }
        return calibrator;
    }

    private String getRemainTimeStr(long remain) {
        String dateFormat = this.dateFormatPattern;
        //自动校正
        if (TextUtils.isEmpty(dateFormat)) {
            // Thresholds in seconds: at least one day, one hour, one minute.
            if (remain >= (60 * 60 * 24))
                dateFormat = DATE_FORMAT_DDHHMMSS;
            else if (remain >= (60 * 60))
                dateFormat = DATE_FORMAT_HHMMSS;
            else if (remain >= (60)) {
                dateFormat = DATE_FORMAT_MMSS;
            } else
                dateFormat = DATE_FORMAT_SS;
        }
        // Example: 90061 s with the day pattern yields day 1, hour 01, minute 01 and second 01.
        if (dateFormat.contains("dd"))
            dateFormat = dateFormat.replace("dd", day(remain));
        if (dateFormat.contains("HH"))
            dateFormat = dateFormat.replace("HH", hour(remain));
        if (dateFormat.contains("mm"))
            dateFormat = dateFormat.replace("mm", min(remain));
        if (dateFormat.contains("ss"))
            dateFormat = dateFormat.replace("ss", sec(remain));
        return dateFormat;
    }

    private String day(long remain) {
        return "" + remain / (60 * 60 * 24);
    }

    private String hour(long remain) {
        // Whole days are removed first, so a fixed pattern without dd shows only the hours within
        // the current day.
        remain = remain % (60 * 60 * 24);
        remain = remain / (60 * 60);
        return (remain < 10 ? "0" : "") + remain;

    }

    private String min(long remain) {
        remain = remain % (60 * 60 * 24);
        remain = remain % (60 * 60);
        remain = remain / 60;
        return (remain < 10 ? "0" : "") + remain;

    }

    private String sec(long remain) {
        remain = remain % 60;
        return (remain < 10 ? "0" : "") + remain;

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        _cancel();
    }

    /**
     * Sets the idle text and shows it at once; format is the String.format pattern for the running
     * text.
     */
    public CountDownTextView setFormat(String defContentText, String format) {
        this.formatStr = format;
        this.contentText = defContentText;
        setText(contentText);
        return this;
    }

    public CountDownTextView setTimeFormatPattern(String pattern) {
        this.dateFormatPattern = pattern;
        return this;
    }


    public void start() {
        start(duration, interval);
    }

    public void start(long duration) {
        start(duration, interval);
    }

    /**
     * Any running countdown is stopped first, so calling start again restarts from the new
     * duration.
     */
    public void start(long duration, long interval) {
        _cancel();
        this.duration = duration + 1;
        this.interval = interval;
        this.remain = this.duration;
        isCancel = false;
        handler.sendEmptyMessage(0);
    }

    public long getRemain() {
        return remain;
    }

    public CountDownTextView setOnCountDownListener(OnCountDownListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * If a countdown was running with time left, one extra message is posted; since isCancel is
     * now set, that message skips the subtraction, restores the idle text and reports onRun with
     * isCancel true.
     */
    public void cancel() {
        boolean cancel = isCancel;
        _cancel();
        if (cancel == false && remain != 0)
            handler.sendEmptyMessage(0);
    }

    /**
     * Removes every pending message, which stops the tick chain without touching the text.
     */
    private void _cancel() {
        isCancel = true;
        handler.removeCallbacksAndMessages(null);
    }

    public static abstract class OnCountDownListener {
        public void onStart() {

        }

        public void onRun(long duration, long interval, long remain, boolean isCancel) {

        }
    }

}
