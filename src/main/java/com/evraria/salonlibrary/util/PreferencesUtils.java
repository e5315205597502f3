package com.evraria.salonlibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读写应用的 SharedPreferences.
 *
 * All values live in one file, named by initSharedPreferenceName (the application sets it to its
 * package name at start).
 */
public class PreferencesUtils {

    private static String preferenceName = "salon_preferences";

    private PreferencesUtils() {
    }

    public static void initSharedPreferenceName(String name) {
        preferenceName = name;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    /**
     * false when the key was never written.
     */
    public static boolean getBoolean(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * -1 when the key was never written.
     */
    public static long getLong(Context context, String key) {
        return preferences(context).getLong(key, -1);
    }

    public static void putLong(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }
}
