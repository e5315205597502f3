package com.evraria.salonlibrary.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * 尺寸换算与屏幕信息.
 */
public class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * dp to pixels, rounded: 10dp at density 3.0 is 30px. The density is the system's, so callers
     * may pass a null context (fragments set up fields before they are attached).
     */
    public static int dip2px(Context context, float dpValue) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * sp to pixels, rounded; follows the user's font size setting.
     */
    public static int sp2px(Context context, float spValue) {
        float scaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The system status bar height in pixels, 0 if the system does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
