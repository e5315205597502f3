package com.evraria.salonlibrary.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.List;
import java.util.UUID;

/**
 * 系统相关: 版本、设备标识、软键盘、剪贴板等.
 */
public class AndroidUtils {

    /**
     * How far controlKeyboardLayout scrolls its root while the keyboard is up. It is measured once
     * each time the keyboard comes up, from the unscrolled layout, since the scrolled one would
     * measure differently; it is cleared when the keyboard goes down and by
     * resetControlKeyboardLayoutHeight when the screen goes away.
     */
    private static int keyboardScrollHeight;

    private AndroidUtils() {
    }

    //------------------------------------------ version

    public static String versionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int versionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Compares dotted version names part by part as numbers: 1 when version1 is newer, -1 when
     * older, 0 when equal. Missing parts count as 0 ("1.2" equals "1.2.0"); a part that is not a
     * number compares as text. An empty version is older than any other.
     */
    public static int compareVersionName(String version1, String version2) {
        if (TextUtils.isEmpty(version1) || TextUtils.isEmpty(version2)) {
            if (TextUtils.isEmpty(version1) && TextUtils.isEmpty(version2)) {
                return 0;
            }
            return TextUtils.isEmpty(version1) ? -1 : 1;
        }
        String[] parts1 = version1.trim().split("\\.");
        String[] parts2 = version2.trim().split("\\.");
        int length = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < length; i++) {
            String part1 = i < parts1.length ? parts1[i] : "0";
            String part2 = i < parts2.length ? parts2[i] : "0";
            int result;
            try {
                result = compareLong(Long.parseLong(part1), Long.parseLong(part2));
            } catch (NumberFormatException e) {
                result = Integer.signum(part1.compareTo(part2));
            }
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    private static int compareLong(long a, long b) {
        return a < b ? -1 : (a == b ? 0 : 1);
    }

    //------------------------------------------ device

    /**
     * The Android id of this device, or uniqueId() when the system has none.
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            return uniqueId();
        }
        return androidId;
    }

    /**
     * The IMEI, or "" when the phone permission is missing or the device has none.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String imei(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager == null ? null : manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * An id made from the build properties of the device, the same on every call and every
     * install on that device model and build.
     */
    public static String uniqueId() {
        String devId = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.DEVICE.length() % 10
                + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
        String salt = Build.FINGERPRINT + Build.HARDWARE + Build.ID;
        return new UUID(devId.hashCode(), salt.hashCode()).toString();
    }

    /**
     * Whether a process of this app is in the foreground.
     */
    public static boolean isApplicationForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName != null && process.processName.startsWith(packageName)) {
                return true;
            }
        }
        return false;
    }

    //------------------------------------------ intent

    public static boolean isIntentAvailable(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * Opens the file with an app that handles mimeType, e.g. the installer for an apk.
     */
    public static void openFile(Context context, Uri uri, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.toast("没有可以打开该文件的应用");
        }
    }

    public static void copy2ClipBoard(Context context, CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    //------------------------------------------ keyboard

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        hideKeyboard(focus != null ? focus : activity.getWindow().getDecorView());
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        editText.requestFocus();
        InputMethodManager manager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * While the keyboard is up, scrolls root so that scrollToView sits just above the keyboard;
     * scrolls back when it goes down.
     */
    public static void controlKeyboardLayout(View root, View scrollToView) {
        controlKeyboardLayout(root, scrollToView, 0);
    }

    /**
     * As controlKeyboardLayout(View, View), scrolling offset pixels less, e.g. the status bar
     * height for a root laid out below it.
     */
    public static void controlKeyboardLayout(final View root, final View scrollToView, final int offset) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int rootHeight = root.getRootView().getHeight();
                int hiddenHeight = rootHeight - visible.bottom;
                // More than a quarter of the window hidden means the keyboard is up.
                if (rootHeight > 0 && hiddenHeight > rootHeight / 4) {
                    if (keyboardScrollHeight == 0) {
                        int[] location = new int[2];
                        scrollToView.getLocationInWindow(location);
                        keyboardScrollHeight = location[1] + scrollToView.getHeight() - visible.bottom - offset;
                    }
                    if (keyboardScrollHeight > 0) {
                        root.scrollTo(0, keyboardScrollHeight);
                    }
                } else {
                    keyboardScrollHeight = 0;
                    root.scrollTo(0, 0);
                }
            }
        });
    }

    public static void resetControlKeyboardLayoutHeight() {
        keyboardScrollHeight = 0;
    }
}
