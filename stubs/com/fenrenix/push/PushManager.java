package com.fenrenix.push;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's push package (not in the project): no push channel, no network.
 * setAlias does nothing; authSms is the sign-in code service: it issues a six-digit code, prints it
 * on the log (as the stand-in API server does with its SMS codes), keeps it and hands it back.
 */
public class PushManager {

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
}
