package com.evraria.salon.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrenix.salon.app.base.Salon;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the last crash of the app. Loading the class (the first page view) puts a handler in front
 * of the default one: it writes the time, the page that was open and the stack trace to the
 * "crash_report" preferences and then lets the default handler end the app as before.
 */
public class CrashReportHelper {

    private static final String PREFS_NAME = "crash_report";
    private static final String KEY_REPORT = "report_bak";

    /**
     * The page shown last, as reported by GAStatistics.pageViewStart.
     */
    private static volatile String urlSchema = "";

    static {
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                try {
                    saveReport(thread, throwable);
                } catch (Throwable ignore) {
                }
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, throwable);
                }
            }
        });
    }

    public static void putUrlSchema(String schema) {
        urlSchema = schema == null ? "" : schema;
    }

    /**
     * The report of the last crash, or an empty string when none was kept.
     */
    public static String getReportBak() {
        return prefs().getString(KEY_REPORT, "");
    }

    private static void saveReport(Thread thread, Throwable throwable) {
        StringWriter stack = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stack));
        String report = "time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())
                + "\npage: " + urlSchema
                + "\nthread: " + thread.getName()
                + "\n" + stack.toString();
        prefs().edit().putString(KEY_REPORT, report).commit();
    }

    private static SharedPreferences prefs() {
        return Salon.instance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
