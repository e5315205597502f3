/*
 * Formats and parses dates with SimpleDateFormat patterns and answers calendar questions such as
 * today, this week or before today. Current time comes from currentTimeMillis, which adds a shared
 * static offset to the device clock. setHttpResponseDate sets that offset from a server Date
 * header, so every current-time helper follows server time once a valid header arrives. Parsing
 * helpers return null, 0 or an empty string instead of throwing, and use the yyyy-MM-dd HH:mm:ss
 * pattern when none is given.
 */
package com.evraria.salonlibrary.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 
 * 日期时间处理相关工具类
 * 
 */
public class DateTimeUtils {
  public static String FORMAT_YMD = "yyyy-MM-dd";
  public static String FORMAT_YMD_CN = "yyyy年MM月dd日";
  public static String FORMAT_YM_CN = "yyyy年MM月";
  public static String FORMAT_Y = "yyyy";
  public static String FORMAT_YMDHM = "yyyy-MM-dd HH:mm";
  public static String FORMAT_YMDHMS = "yyyy-MM-dd HH:mm:ss";
  public static String FORMAT_YMDH_CN = "yyyy年MM月dd日 HH时";
  public static String FORMAT_YMDHM_CN = "yyyy年MM月dd日 HH时mm分";
  public static String FORMAT_YMDHMS_CN = "yyyy年MM月dd日  HH时mm分ss秒";
  public static String FORMAT_FULL = "yyyy-MM-dd HH:mm:ss.S";
  public static String FORMAT_FULL_CN = "yyyy年MM月dd日  HH时mm分ss秒SSS毫秒";
  public static String FORMAT_FULL_SN = "yyyyMMddHHmmssS";
  public static String FORMAT_HM = "HH:mm";
  public static String FORMAT_MDHM = "MM-dd HH:mm";
  public static String FORMAT_WEEK_HM = "EEEE HH:mm";

  /**
   * Milliseconds added to the device clock, positive when the server is ahead; at 0 until
   * calibrated.
   */
  private static long TIME_CALIBRATOR = 0; // 时间校准器

  // 2016-12-01 00:00:00 (UTC+8)
  // 早于该时间的服务器时间视为无效，不用于校准
  public static final long RELEASE_ZERO_TIMESTAMP = 1480521600000L;

  /**
   * Sets the offset to server time minus device time: a header 90000 ms ahead of the device gives
   * 90000. A null string throws on trim and, like any parse failure, leaves the offset unchanged.
   */
  public static void setHttpResponseDate(String httpDateString) {
    Date date = null;
    try {
      // RFC 1123 格式的时间解析
      SimpleDateFormat httpDateFormat = new SimpleDateFormat(
          "EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
      // Locale.US lets English day and month names parse whatever the device language.
      date = httpDateFormat.parse(httpDateString.trim());
    }
    catch (Exception | Error eee) {
      // 解析失败时不校准
      return;
    }

    if (date.getTime() < RELEASE_ZERO_TIMESTAMP) {
      // 服务器时间早于该时间，不校准
      return;
    }

    TIME_CALIBRATOR = date.getTime() - System.currentTimeMillis();
  }

  public static long currentTimeMillis() {
    // Each call also grows the offset by 1 ms, so two calls within the same device millisecond
    // still differ. With offset 5000 at device time 1000, the results are 6001, then 6002. The
    // drift accumulates until setHttpResponseDate replaces the offset.
    TIME_CALIBRATOR = TIME_CALIBRATOR + 1;
    return System.currentTimeMillis() + TIME_CALIBRATOR;
  }

  public static String currentTimeMillisString() {
    return String.valueOf(currentTimeMillis());
  }

  public static String currentTime(String format) {
    String result = "";

    try {
      // Uses the device default locale; an invalid pattern is swallowed and yields an empty
      // string.
      SimpleDateFormat ff = new SimpleDateFormat(format);
      result = ff.format(new Date(currentTimeMillis()));
    }
    catch (Exception e) {
    }
    return result;
  }

  public static Date currentDate() {
    return new Date(currentTimeMillis());
  }

  public static Calendar currentCalendar() {
    Calendar result = Calendar.getInstance();
    result.setTime(currentDate());
    return result;
  }

  public static Date str2Date(String timeText) {
    return str2Date(timeText, null);
  }

  public static Date str2Date(String timeText, String format) {
    Date result = null;

    // Null or empty text returns null without logging; text not matching the pattern is logged and
    // also gives null.
    if (timeText == null || timeText.length() == 0) {
      return null;
    }

    if (format == null || format.length() == 0) {
      format = FORMAT_YMDHMS;
    }

    try {
      SimpleDateFormat ff = new SimpleDateFormat(format);
      result = ff.parse(timeText);
    }
    catch (Exception e) {
      Log.e(e.getLocalizedMessage());
    }

    return result;
  }

  /**
   * 日期字符串转成long
   * 
   * @param timeText
   * @param format
   * @return
   */
  public static long str2long(String timeText, String format) {
    Date date = str2Date(timeText, format);
    if (date != null) {
      return date.getTime();
    }
    // 0 is also the failure value, so it cannot be told apart from a parsed epoch instant.
    return 0;
  }

  public static Calendar str2Calendar(String timeText) {
    return str2Calendar(timeText, null);
  }

  public static Calendar str2Calendar(String timeText, String format) {
    Calendar result = null;

    Date date = str2Date(timeText, format);
    if (date == null) {
      return null;
    }

    result = Calendar.getInstance();
    result.setTime(date);

    return result;
  }

  public static String date2Str(Calendar date) {
    return date2Str(date, null);
  }

  public static String date2Str(Calendar date, String format) {
    if (date == null) {
      return "";
    }
    return date2Str(date.getTime(), format);
  }

  public static String date2Str(Date date) {
    return date2Str(date, null);
  }

  public static String date2Str(Date date, String format) {
    String result;
    if (date == null) {
      return "";
    }
    if (format == null || format.length() == 0) {
      format = FORMAT_YMDHMS;
    }
    SimpleDateFormat ff = new SimpleDateFormat(format);
    result = ff.format(date);
    return result;
  }

  public static Date long2Date(long time) {
    return new Date(time);
  }

  public static Calendar long2Calendar(long time) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(long2Date(time));
    return calendar;
  }

  public static String long2DateStr(long time, String format) {
    return date2Str(long2Date(time), format);
  }

  /**
   * 根据日期的字符串判断是否是今年
   * 
   * @param yyyyMMdd
   * @param format
   * @return
   */
  public static boolean isCurrentYear(String yyyyMMdd, String format) {
    // Only the year field is compared with the calibrated current year.
    Calendar calendar = str2Calendar(yyyyMMdd, format);
    int year = calendar.get(Calendar.YEAR);
    if (year == currentCalendar().get(Calendar.YEAR)) {
      return true;
    }
    return false;
  }

  public static boolean isSameYearMonth(Calendar c, Calendar day) {
    if (c.get(Calendar.YEAR) == day.get(Calendar.YEAR)
        && c.get(Calendar.MONTH) == day.get(Calendar.MONTH)) {
      return true;
    }
    return false;
  }

  public static boolean isToday(Calendar c) {
    // 不比较时分秒
    Calendar today = currentCalendar();
    if (c.get(Calendar.YEAR) == today.get(Calendar.YEAR)
        && c.get(Calendar.MONTH) == today.get(Calendar.MONTH)
        && c.get(Calendar.DAY_OF_MONTH) == today
            .get(Calendar.DAY_OF_MONTH)) {
      return true;
    }
    return false;
  }

  public static boolean isToday(long time) {
    return isToday(DateTimeUtils.long2Calendar(time));
  }

  public static boolean isThisWeek(long time) {
    Calendar calendar = DateTimeUtils.long2Calendar(time);
    Calendar currentCalendar = currentCalendar();
    // Matching uses WEEK_OF_MONTH within the same year and month, so a date in the previous month
    // never counts even when it falls in the current week.
    if (isSameYearMonth(calendar, currentCalendar)) {
      if (calendar.get(Calendar.WEEK_OF_MONTH) == currentCalendar
          .get(Calendar.WEEK_OF_MONTH)) {
        return true;
      }
    }
    return false;
  }

  /**
   * 指定日期是否在今天之前
   * 
   * @param day
   * @return
   */
  public static boolean isBeforeToday(Calendar day) {
    // Compares year, then month, then day against the calibrated today, ignoring time of day. With
    // today the 15th of the same month, the 14th gives true and the 15th gives false.
    if (day.get(Calendar.YEAR) < currentCalendar()
        .get(Calendar.YEAR)) {
      return true;
    }
    if (day.get(Calendar.YEAR) > currentCalendar()
        .get(Calendar.YEAR)) {
      return false;
    }
    if (day.get(Calendar.MONTH) < currentCalendar()
        .get(Calendar.MONTH)) {
      return true;
    }
    if (day.get(Calendar.MONTH) > currentCalendar()
        .get(Calendar.MONTH)) {
      return false;
    }
    if (day.get(Calendar.DAY_OF_MONTH) >= currentCalendar()
        .get(Calendar.DAY_OF_MONTH)) {
      return false;
    }
    return true;
  }

  /**
   * 某一年某一月的第一天是星期几
   * 
   * @param year
   * @param month
   *          1-12月
   * @return
   */
  public static int getFirstDayWhichWeek(int year, int month) {
    Calendar c = Calendar.getInstance();
    // Calendar months are zero-based, so month 1 becomes 0. The result uses Calendar.DAY_OF_WEEK
    // numbering, 1 for Sunday through 7 for Saturday.
    c.set(year, month - 1, 1);
    return c.get(Calendar.DAY_OF_WEEK);
  }

  /**
   * 某一年某一月有多少天
   * 
   * @param year
   * @param month
   *          1-12月
   * @return
   */
  public static int getMonthDays(int year, int month) {
    Calendar a = Calendar.getInstance();
    a.set(year, month - 1, 1);
    // getActualMaximum follows leap years, so February gives 29 in a leap year and 28 otherwise.
    return a.getActualMaximum(Calendar.DATE);
  }

  /**
   * 返回星期几
   * 
   * @param date
   * @return 今天周几
   */
  public static String getWeek(Date date) {
    // Full weekday name in the device default locale.
    return new SimpleDateFormat("EEEE").format(date);
  }

}
