package com.evraria.salon.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.text.TextUtils;

import com.evraria.salonlibrary.util.Log;

import java.util.TimeZone;

/**
 * Writes appointment reminders into the system calendar through the CalendarContract provider by
 * finding or creating a calendar account, inserting an event into it, then attaching an alert
 * reminder. Lookups by account name or by an event column read every row and compare in Java,
 * returning the first matching _ID or -1. The account URI field is shared state that
 * addCalendarAccount replaces, so account lookups and deletions after an add use the sync-adapter
 * URI built there. Every call needs the calendar read or write permission at run time.
 */
public class CalendarUtils {
    public static final String DEFAULT_ACCOUNT = "南瓜车造型";

    /**
     * Reassigned by addCalendarAccount to the sync-adapter form for the account it created;
     * checkCalendarAccount and deleteCalendarAccount query whatever value it holds at the time.
     */
    private static Uri CALENDAR_URL = Calendars.CONTENT_URI;
    private static Uri CALENDAR_EVENT_URL = Events.CONTENT_URI;
    private static Uri CALENDAR_REMINDERS_URL = Reminders.CONTENT_URI;

    /**
     * 添加日历账户
     *
     * @param context
     * @param account     账户名字
     * @param accountType 账户类型
     * @param displayName 账户描述
     */
    public static long addCalendarAccount(Context context,
            String account, String accountType, String displayName) {
        // An empty name returns -1 without touching the provider; otherwise the result is the new
        // calendar's row id, or -1 when the insert yields no URI.
        if (TextUtils.isEmpty(account)) {
            return -1;
        }
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(Calendars.NAME, account);

        value.put(Calendars.ACCOUNT_NAME, account);
        value.put(Calendars.ACCOUNT_TYPE, accountType);
        value.put(Calendars.CALENDAR_DISPLAY_NAME, displayName);
        value.put(Calendars.VISIBLE, 1);
        value.put(Calendars.CALENDAR_COLOR, Color.RED);
        value.put(Calendars.CALENDAR_ACCESS_LEVEL,
                Calendars.CAL_ACCESS_OWNER);
        value.put(Calendars.SYNC_EVENTS, 1);
        value.put(Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(Calendars.OWNER_ACCOUNT, account);
        value.put(Calendars.CAN_ORGANIZER_RESPOND, 0);

        // The provider accepts inserts into Calendars only from a sync adapter, so the URI carries
        // CALLER_IS_SYNCADAPTER together with the account name and type.
        CALENDAR_URL = Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(Calendars.ACCOUNT_NAME, account)
                .appendQueryParameter(Calendars.ACCOUNT_TYPE, accountType)
                .build();
        Uri result = context.getContentResolver().insert(CALENDAR_URL, value);
        return result != null ? ContentUris.parseId(result) : -1;
    }

    /**
     * 检查是否存在日历账户
     *
     * @param context
     * @return
     */
    public static int checkCalendarAccount(Context context, String accountName) {
        // No selection is passed, so every calendar row this URI returns is read and filtered
        // below.
        Cursor cursor = context.getContentResolver().query(CALENDAR_URL, null,
                null, null, null);
        try {
            if (cursor == null) {// 查询返回空值
                return -1;
            }
            int count = cursor.getCount();
            if (count > 0) {// 未指定账户名时取第一个账户的id返回
                if (TextUtils.isEmpty(accountName)) {
                    cursor.moveToFirst();
                    return cursor.getInt(cursor
                            .getColumnIndex(Calendars._ID));
                } else {
                    // The cursor starts before the first row, so moveToNext visits row 0 first;
                    // the first matching account name wins, and no match falls through to -1.
                    while (cursor.moveToNext()) {
                        String an = cursor.getString(cursor
                                .getColumnIndex(Calendars.ACCOUNT_NAME));
                        if (accountName.equals(an)) {
                            return cursor.getInt(cursor
                                    .getColumnIndex(Calendars._ID));
                        }
                    }
                }
            }
        } finally {
            // Runs on every return path, including the early returns inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * 删除日历账户
     *
     * @param context
     * @return
     */
    public static int deleteCalendarAccount(Context context, String accountName) {
        // Deletes only the calendar found by the same lookup, so an empty name deletes the first
        // calendar listed; returns 0 when nothing is found.
        int id = checkCalendarAccount(context, accountName);
        if (id != -1) {
            Uri deleteUri = ContentUris.withAppendedId(CALENDAR_URL, id);
            int rows = context.getContentResolver().delete(deleteUri, null,
                    null);
            return rows;
        }
        return 0;
    }

    /**
     * 添加日历事件
     *
     * @param context
     * @param title            事件标题
     * @param description      事件描述（内容）
     * @param dtstart          事件开始时间
     * @param minutesAdvance   分钟提醒
     */
    public static boolean addCalendarEvent(Context context, String title,
            String description, long dtstart, long dtend, long minutesAdvance) {
        // With a null account the lookup takes the first existing calendar; if there is none,
        // account creation rejects the empty name and this returns false.
        return addCalendarEvent(context, null, title, description, dtstart,
                dtend, minutesAdvance);
    }

    /**
     * 添加日历事件
     *
     * @param context
     * @param account          日历账户，可为空
     * @param title            事件标题
     * @param description      事件描述（内容）
     * @param dtstart          事件开始时间
     * @param minutesAdvance   分钟提醒
     */
    public static boolean addCalendarEvent(Context context, String account,
            String title, String description, long dtstart, long dtend,
            long minutesAdvance) {
        // Title and description are looked up separately, each across all events, so the add is
        // skipped only when both values already exist somewhere; an empty title or description
        // never counts as existing.
        if (checkCalendarEvent(context, Events.TITLE, title) >= 0
                && checkCalendarEvent(context, Events.DESCRIPTION, description) >= 0) {
            return false;// 已存在该事件不再添加
        }
        long calId = checkCalendarAccount(context, account);
        if (calId < 0) {// 没有账户时就先创建一个
            // A created account uses its name as the display name and the exchange account type.
            calId = addCalendarAccount(context, account,
                    "com.android.exchange", account);
        }
        if (calId < 0) {// 创建失败或还是没有可用账户时直接返回添加失败
            return false;
        }
        ContentValues event = new ContentValues();
        event.put(Events.TITLE, title);
        event.put(Events.DESCRIPTION, description);
        event.put(Events.CALENDAR_ID, calId);// 插入账户的calId
        // Start and end are milliseconds since the epoch, the unit the provider stores.
        event.put(Events.DTSTART, dtstart);
        event.put(Events.DTEND, dtend);
        event.put(Events.HAS_ALARM, 1);// 事件带闹钟提醒
        event.put(Events.ALL_DAY, 0);// 0 for not all day event, 1 for all day event
        event.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

        Uri newEvent = context.getContentResolver().insert(CALENDAR_EVENT_URL,
                event);
        Log.e(String.valueOf(newEvent));
        // A failed event insert returns false and adds no reminder. Otherwise the result reflects
        // the reminder insert.
        if (newEvent == null) {
            return false;
        }
        long id = ContentUris.parseId(newEvent);

        /**************** 添加闹钟提醒 ***************/
        ContentValues values = new ContentValues();
        // The reminder is tied to the new event's id and fires minutesAdvance minutes before
        // DTSTART as an alert.
        values.put(Reminders.EVENT_ID, id);

        values.put(Reminders.MINUTES, minutesAdvance);

        values.put(Reminders.METHOD, Reminders.METHOD_ALERT);

        // If this insert fails, the event inserted above stays in the calendar even though false
        // is returned.
        Uri rowUri = context.getContentResolver().insert(
                CALENDAR_REMINDERS_URL, values);
        // 事件提醒的设定
        if (rowUri != null) {
            return true;
        }
        return false;
    }

    public static boolean checkCalendarEventById(Context context, long id) {
        // True only when the single-event URI returns at least one row; a null or empty cursor
        // gives false.
        Uri uri = ContentUris.withAppendedId(CALENDAR_EVENT_URL, id);
        Cursor _cursor = context.getContentResolver().query(uri, null, null,
                null, null);
        try {
            if (_cursor != null && _cursor.getCount() > 0) {
                return true;
            }
        } finally {
            if (_cursor != null) {
                _cursor.close();
            }
        }
        return false;
    }

    /**
     * 删除日历事件
     *
     * @param context
     * @param keyType  检索类型
     * @param keyValue 检索值
     * @return
     */
    public static int deleteCalendarEvent(Context context, String keyType,
            String keyValue) {
        // Only the first event whose keyType column equals keyValue is deleted; the result is the
        // provider's row count, or 0 when no event matches or either key is empty.
        int eventId = checkCalendarEvent(context, keyType, keyValue);
        if (eventId != -1) {
            Uri deleteUri = ContentUris.withAppendedId(CALENDAR_EVENT_URL,
                    eventId);
            int rows = context.getContentResolver().delete(deleteUri, null,
                    null);
            return rows;
        }
        return 0;
    }

    /**
     * 检查是否存在日历事件
     *
     * @param context
     * @param description 检索描述
     * @return
     */
    public static int checkCalendarEventByDescription(Context context,
            String description) {
        return checkCalendarEvent(context, Events.DESCRIPTION, description);
    }

    private static int checkCalendarEvent(Context context, String keyType,
            String keyValue) {
        // An empty key type or value returns -1 before any query.
        if (TextUtils.isEmpty(keyValue) || TextUtils.isEmpty(keyType)) {
            return -1;
        }
        // All event rows are read and compared in Java, so the cost grows with the calendar's
        // size; keyType must be an Events column name such as TITLE or DESCRIPTION.
        Cursor cursor = context.getContentResolver().query(CALENDAR_EVENT_URL,
                null, null, null, null);
        try {
            if (cursor == null) {// 查询返回空值
                return -1;
            }
            int count = cursor.getCount();
            if (count > 0) {
                while (cursor.moveToNext()) {
                    String _description = cursor.getString(cursor
                            .getColumnIndex(keyType));
                    if (keyValue.equals(_description)) {
                        // Calendars._ID names the same _id column that event rows carry, so this
                        // is the event's id.
                        return cursor.getInt(cursor
                                .getColumnIndex(Calendars._ID));
                    }
                }
            }
        } finally {
            if (cursor != null) {

                cursor.close();
            }
        }
        return -1;
    }
}
