package com.evraria.salonlibrary.okhttp.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 将请求回调切换到主线程执行.
 */
public class ResultDelivery {

    private static ResultDelivery _instance;

    private final Handler handler;

    private ResultDelivery() {
        handler = new Handler(Looper.getMainLooper());
    }

    public static synchronized ResultDelivery get() {
        if (_instance == null) {
            _instance = new ResultDelivery();
        }
        return _instance;
    }

    /**
     * Always posted to the main looper, even from the main thread, so callbacks run in the order
     * they were delivered and never inside the caller's stack.
     */
    public void execute(Runnable runnable) {
        handler.post(runnable);
    }
}
