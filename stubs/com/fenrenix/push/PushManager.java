package com.fenrenix.push;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the maker's push package (not in the project): no push channel, no network.
 * setAlias does nothing; authSms sends no code and answers at once with an exception; deliver
 * hands a message to the app the way the push service does.
 */
public class PushManager {

    /** The broadcast action of the push service's messages, with the message text in "message_string". */
    public static final String ACTION_MESSAGE = "android.mpushservice.action.media.MESSAGE";

    public static void setAlias(String alias) {
    }

    public static void authSms(String mobile, int type, AuthSmsCallBack callBack) {
        if (callBack != null) {
            callBack.callBack(new UnsupportedOperationException("Codes are not sent through push here"), null);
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
