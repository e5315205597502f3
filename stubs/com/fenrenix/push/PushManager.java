package com.fenrenix.push;

import android.content.Context;
import android.content.Intent;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's push package (not in the project): no push channel, no network.
 * setAlias does nothing; authSms is the sign-in code service: it issues a six-digit code, prints it
 * on the log (as the stand-in API server does with its SMS codes), keeps it and hands it back;
 * deliver hands a message to the app the way the push service does.
 */
public class PushManager {

    /** The broadcast action of the push service's messages, with the message text in "message_string". */
    public static final String ACTION_MESSAGE = "android.mpushservice.action.media.MESSAGE";

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, String> CODES = new HashMap<String, String>();

    public static void setAlias(String alias) {
    }

    public static void authSms(String mobile, int type, AuthSmsCallBack callBack) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        synchronized (CODES) {
            CODES.put(mobile, code);
        }
        System.out.println("[push stand-in] SMS code for " + mobile + " (type " + type + "): " + code);
        if (callBack != null) {
            callBack.callBack(null, code);
        }
    }

    /** Test hook: the last code issued for the mobile, or null. */
    public static String lastCode(String mobile) {
        synchronized (CODES) {
            return CODES.get(mobile);
        }
    }

    /** Delivers a message, e.g. {"title":..,"content":..,"ex":{"type":2,"order":..}}, to the app's receiver. */
    public static void deliver(Context context, String message) {
        Intent intent = new Intent(ACTION_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("message_string", message);
        context.sendBroadcast(intent);
    }
}
