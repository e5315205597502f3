/*
 * Static helpers for digit grouping, ellipsis truncation, number and date parsing, date formatting
 * and whitespace removal. Each parse or format method catches exceptions from the parse or format
 * step and returns the caller's default instead.
 */
package com.evraria.salonlibrary.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String Utils
 */

public class StringUtils {
    /**
     * 每四位插入空格，空串或null返回原串
     */
    public static String insertSpace(String str) {
        return insertSpace(str, 4);
    }

    /**
     * 每step位数字插入空格，空串或null返回原串
     */
    public static String insertSpace(String str, int step) {
        // The lookahead (?!$) skips the space after a group that ends the string, and non-digits
        // break groups. With step 4, "12345678" becomes "1234 5678" and "123456789" becomes "1234
        // 5678 9".
        return TextUtils.isEmpty(str) ? str : str.replaceAll("\\d{" + step + "}(?!$)", "$0 ");
    }

    /**
     * 精简字符,超出长度显示...
     *
     * @param str 待处理字串
     * @param ellipseLen 最大显示长度
     */
    public static String ellipsize(String str, int ellipseLen) {
        if (!TextUtils.isEmpty(str)) {
            if (str.length() > ellipseLen) {
                // The result is ellipseLen characters plus three dots, so it can be three
                // characters longer than ellipseLen. A string of ellipseLen characters or fewer
                // comes back unchanged.
                return str.substring(0, ellipseLen) + "...";
            }
        }
        return str;
    }

    /**
     * 字串转数字
     */
    public static int strToInt(String str, int defaultInt) {
        try {
            // Null, blank or malformed text and out-of-range values all throw here and yield
            // defaultInt.
            return Integer.parseInt(str);
        } catch (Exception e) {
            return defaultInt;
        }
    }

    /**
     * 字串转数字
     */
    public static long strToLong(String str, long defaultLong) {
        try {
            return Long.parseLong(str);
        } catch (Exception e) {
            return defaultLong;
        }
    }

    /**
     * 字串转数字
     */
    public static float strToFloat(String str, float defaultFloat) {
        try {
            return Float.parseFloat(str);
        } catch (Exception e) {
            return defaultFloat;
        }
    }

    /**
     * 字串转数字
     */
    public static double strToDouble(String str, double defaultDouble) {
        try {
            return Double.parseDouble(str);
        } catch (Exception e) {
            return defaultDouble;
        }
    }

    /**
     * 将字符串转为日期
     * @param strDate 字符串型的时间
     * @param pattern 时间格式
     * @return 如果转化出错,返回defaultDate
     */
    public static Date strToDate(String strDate, String pattern, Date defaultDate) {
        // The formatter is built before the try, so only parse errors fall back to defaultDate and
        // the pattern itself must be valid. A new formatter on each call means no SimpleDateFormat
        // state is shared between callers.
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        Date d;
        try {
            d = df.parse(strDate);
        } catch (Exception e) {
            d = defaultDate;
        }
        return d;
    }

    /**
     * 将字符串转为日期
     * @param strDate 字符串型的时间yyyy-MM-dd HH:mm:ss;
     * @return 如果转化出错,返回defaultDate
     */
    public static Date strToDate(String strDate, Date defaultDate) {
        return strToDate(strDate, "yyyy-MM-dd HH:mm:ss", defaultDate);
    }

    /**
     * 将日期转为字符串
     * @param date 日期型的时间
     * @param pattern 时间格式
     * @return 如果转化出错,返回defStr
     */
    public static String dateToStr(Date date, String pattern, String defStr) {
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        String str;
        try {
            // Any exception thrown while formatting yields defStr.
            str = df.format(date);
        } catch (Exception e) {
            str = defStr;
        }
        return str;
    }

    /**
     * 将日期转为字符串
     * @param date 日期型的时间
     * @return 如果转化出错,返回defStr
     */
    public static String dateToStr(Date date, String defStr) {
        return dateToStr(date, "yyyy-MM-dd HH:mm:ss", defStr);
    }

    /**
     * 去除所有空白字符，可以理解为TrimAll
     */
    public static String getStringNoSpace(String str) {
        if (str == null || "".equals(str)) {
            return str;
        }
        // Every whitespace character is removed, including ones inside the text, so "a b\tc"
        // becomes "abc".
        Pattern pall = Pattern.compile("\\s*|\t|\r|\n");
        Matcher m = pall.matcher(str);
        return m.replaceAll("");
    }
}
