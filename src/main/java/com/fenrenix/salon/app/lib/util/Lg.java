/*
 * Thin wrappers over android.util.Log with a default tag "Lg" when none is given.
 */
package com.fenrenix.salon.app.lib.util;

import android.util.Log;

/**
 * 日志工具，包装 android.util.Log
 */
public class Lg {

    private static final String TAG = "Lg";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null msg into the text "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
