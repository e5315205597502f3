package com.evraria.salonlibrary.ext;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止快速重复点击: 距上次响应不足 MIN_CLICK_INTERVAL 毫秒的点击被忽略, 其余交给 onFastClick.
 */
public abstract class OnFastClickListener implements View.OnClickListener {

    public static final long MIN_CLICK_INTERVAL = 1000;

    /**
     * Starts one interval in the past, so the very first click always passes whatever the clock
     * reads.
     */
    private long lastClickTime = -MIN_CLICK_INTERVAL;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_INTERVAL) {
            lastClickTime = now;
            onFastClick(v);
        }
    }

    public abstract void onFastClick(View v);
}
