package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the UMeng push SDK: no registration, no network. The registration id is "", which
 * the app treats as "not registered", unless a test hands it the token a registration would have
 * delivered.
 */
public class PushAgent {

    private static final PushAgent INSTANCE = new PushAgent();

    private UmengNotificationClickHandler notificationClickHandler;
    private String registrationId = "";

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void onAppStart() {
    }

    public String getRegistrationId() {
        return registrationId;
    }

    /** Test hook: the device token that the push service's registration delivers. */
    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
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
