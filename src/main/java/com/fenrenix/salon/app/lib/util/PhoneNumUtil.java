/*
 * Checks text against a mainland China mobile-number pattern.
 */
package com.fenrenix.salon.app.lib.util;

import java.util.regex.Pattern;

/**
 * 手机号校验
 */
public class PhoneNumUtil {

    /**
     * 中国大陆手机号：11位，1开头，第二位3-9
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isPhoneNum(String num) {
        // A null number is false. Surrounding spaces are trimmed before matching.
        return num != null && MOBILE.matcher(num.trim()).matches();
    }
}
