package com.fenrenix.push;

/**
 * Stand-in for the maker's push package (not in the project): no push channel, no network.
 * setAlias does nothing; authSms sends no code and answers at once with an exception.
 */
public class PushManager {

    public static void setAlias(String alias) {
    }

    public static void authSms(String mobile, int type, AuthSmsCallBack callBack) {
        if (callBack != null) {
            callBack.callBack(new UnsupportedOperationException("Codes are not sent through push here"), null);
        }
    }
}
