package com.evraria.salonlibrary.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.evraria.salonlibrary.SalonApplication;

/**
 * To make toast message.
 */

public class ToastUtils {

    /**
     * In case there is a HTML page show up, a generic message is shown instead.
     */
    public static void toast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // The case-insensitive check catches HTML error pages and shows a generic message
            // instead. Null or empty messages show nothing.
            if (msg.toLowerCase().contains("<html")) {
                msg= "服务器忙，请稍候重试!";//Server is busy...
            }
            Toast.makeText(SalonApplication.instance(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
