/*
 * Reads one value from the application's manifest meta-data.
 */
package com.fenrenix.salon.app.util;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 应用信息
 */
public class AppUtils {

    /**
     * The application meta-data value under key as text, or null when there is none.
     */
    public static String getMetaData(Activity activity, String key) {
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A bundle without the key gives null, just like an app with no meta-data at all.
            if (metaData == null || metaData.get(key) == null) {
                return null;
            }
            // Numbers and booleans become text, e.g. an integer 5 gives "5".
            return String.valueOf(metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package is not expected to fail; a failure also gives null.
            return null;
        }
    }
}
