package com.fenrenix.salon.app.lib.util;

/**
 * 数字转换
 */
public class NumberUtil {

    /**
     * Rounds to the nearest int, e.g. 2.5f gives 3.
     */
    public static int convertFloatToInt(float value) {
        return Math.round(value);
    }
}
