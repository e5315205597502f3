/*
 * Shows short toasts on the application context, and debug toasts only in debuggable builds.
 */
package com.fenrenix.salon.app.lib.util;

import android.content.pm.ApplicationInfo;
import android.widget.Toast;

import com.fenrenix.salon.app.base.Salon;

/**
 * 提示工具，用应用的 context 显示 Toast
 */
public class ToastUtil {

    public static void toast(Object msg) {
        // String.valueOf shows null as "null".
        Toast.makeText(Salon.instance(), String.valueOf(msg), Toast.LENGTH_SHORT).show();
    }

    /**
     * Shown only in a debuggable build.
     */
    public static void debug(String msg) {
        // FLAG_DEBUGGABLE comes from the installed app's manifest, not from a build constant.
        if ((Salon.instance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            toast(msg);
        }
    }
}
