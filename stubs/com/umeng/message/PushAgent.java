package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the UMeng push SDK: no registration, no network. The registration id is always
 * "", which the app treats as "not registered".
 */
public class PushAgent {

    private static final PushAgent INSTANCE = new PushAgent();

    private UmengNotificationClickHandler notificationClickHandler;

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void onAppStart() {
    }

    public String getRegistrationId() {
        return "";
    }

    /**
     * Kept for the notification taps that a real push service would report; none arrive here.
     */
    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public boolean isIncludesUmengUpdateSDK() {
        return false;
    }
}
