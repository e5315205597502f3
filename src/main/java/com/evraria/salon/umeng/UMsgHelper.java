/*
 * Sends this device's push registration id to the server through SalonLoading, with throttling
 * that uses static fields shared by all callers. onActivityStart reports the app start to the push
 * agent and then tries a non-forced update.
 */
package com.evraria.salon.umeng;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salonlibrary.util.Log;
import com.umeng.message.PushAgent;

/**
 * 友盟推送辅助类
 */
public class UMsgHelper {
    private static final long INTERVAL = 5 * 1000L;
    /**
     * Set at the moment a post is sent. mDeviceToken is only set inside requestSuccess, so it
     * holds the last token the server answered for.
     */
    private static long lastUpdateTime = 0l;
    private static String mDeviceToken;

    public static void onActivityStart(Activity activity) {
        PushAgent.getInstance(activity).onAppStart();
        updateDeviceToken(activity, false);
    }

    public static void updateDeviceToken(final Activity activity, boolean forced) {
        final String deviceToken = PushAgent.getInstance(activity).getRegistrationId();
        Log.d("umengRegister", "deviceToken >>> " + deviceToken);

        // An empty registration id ends the call, even when forced.
        if (TextUtils.isEmpty(deviceToken)) {
            return;
        }

        final long now = SystemClock.elapsedRealtime();
        // Parsed as forced || (token differs && interval passed). A forced call skips both checks.
        // A normal call needs a token other than mDeviceToken and more than 5000 ms since the last
        // post. For example, 3000 ms after a post nothing is sent.
        if (forced || !deviceToken.equals(mDeviceToken) && (now - lastUpdateTime) > INTERVAL) {
            lastUpdateTime = now;
            SalonLoading.getInstance().postUmengDeviceToken(activity, deviceToken, new SalonRequestCallback() {
                @Override
                public void requestSuccess(Exception error, int statusCode, String result, boolean isFromCache) {
                    mDeviceToken = deviceToken;
                }
            });
        }
    }
}
