/*
 * Reads and writes strings and booleans in the default SharedPreferences of the Salon application
 * object.
 */
package com.fenrenix.salon.app.lib.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenrenix.salon.app.base.Salon;

/**
 * 本地存储，保存在应用默认的 SharedPreferences 中
 */
public class PreferencesUtil {

    /**
     * The preferences are looked up again on each call, not cached here.
     */
    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(Salon.instance());
    }

    public static String getPreferences(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public static Boolean getPreferences(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public static void putPreferences(String key, String value) {
        // apply saves in the background, and the new value is readable from the same preferences
        // at once.
        preferences().edit().putString(key, value).apply();
    }

    public static void putPreferences(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }
}
