/*
 * Wraps android.util.Log, Toast and AlertDialog behind one numeric threshold, LEVEL: a call prints
 * only when its own level constant is at least LEVEL. Every output goes through getLogInfo, which
 * puts the calling file, line and method in front of the message. LEVEL starts at
 * Integer.MAX_VALUE, so nothing is shown until code sets it lower. For example, with LEVEL set to
 * DEBUG, d, i, w, e, toast and alert produce output while v stays silent.
 */
package com.evraria.salonlibrary.util;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 打印信息
 */
public class Log {

    public static final int VERBOSE = 2; //日志级别，不低于 LEVEL 的才会输出
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    /**
     * Public and mutable, and shared by every caller; VERBOSE turns on all output, and
     * Integer.MAX_VALUE turns it all off.
     */
    public static int LEVEL = Integer.MAX_VALUE;//默认关闭全部输出
    /**
     * Tag used by the overloads that take only a message.
     */
    public static String TAG_DEFAULT = "SalonApp";

    /**
     * 判断是否是调试，调试时才能打印到logcat和弹窗
     */
    public static boolean isDebug() {
        // Any LEVEL below Integer.MAX_VALUE counts as debug, even one above ERROR that lets
        // nothing print.
        if (LEVEL < Integer.MAX_VALUE) {
            return true;
        }
        return false;
    }

    public static boolean isLoggable(int level) {
        // Uses the same comparison as the logging methods, so isLoggable(INFO) is true exactly
        // when i prints.
        return level >= LEVEL;
    }

    public static void v(String tag, String msg) {
        if (VERBOSE >= LEVEL) {
            android.util.Log.v(tag, getLogInfo(msg));
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (VERBOSE >= LEVEL) {
            android.util.Log.v(tag, getLogInfo(msg), tr);

        }
    }

    public static void v(String msg) {
        if (VERBOSE >= LEVEL) {
            android.util.Log.v(TAG_DEFAULT, getLogInfo(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (DEBUG >= LEVEL) {
            android.util.Log.d(tag, getLogInfo(msg));
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (DEBUG >= LEVEL) {
            android.util.Log.d(tag, getLogInfo(msg), tr);
        }
    }

    public static void d(String msg) {
        if (DEBUG >= LEVEL) {
            android.util.Log.d(TAG_DEFAULT, getLogInfo(msg));
        }
    }


    public static void i(String tag, String msg) {
        if (INFO >= LEVEL) {
            android.util.Log.i(tag, getLogInfo(msg));
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (INFO >= LEVEL) {
            android.util.Log.i(tag, getLogInfo(msg), tr);

        }
    }

    public static void i(String msg) {
        if (INFO >= LEVEL) {
            android.util.Log.i(TAG_DEFAULT, getLogInfo(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (WARN >= LEVEL) {
            android.util.Log.w(tag, getLogInfo(msg));

        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (WARN >= LEVEL) {
            android.util.Log.w(tag, getLogInfo(msg), tr);

        }
    }

    public static void w(String msg) {
        if (WARN >= LEVEL) {
            android.util.Log.w(TAG_DEFAULT, getLogInfo(msg));

        }
    }

    public static void e(String tag, String msg) {
        if (ERROR >= LEVEL) {
            android.util.Log.e(tag, getLogInfo(msg));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (ERROR >= LEVEL) {
            android.util.Log.e(tag, getLogInfo(msg), tr);
        }
    }

    /**
     * toast 信息
     */
    public static void toast(Context context, String msg) {
        // Toasts and alerts use the DEBUG threshold, so they stay hidden when LEVEL is INFO or
        // higher.
        if (DEBUG >= LEVEL) {
            Toast.makeText(context, getLogInfo(msg), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 弹窗信息
     */
    public static void alert(Context context, String msg) {
        if (DEBUG >= LEVEL) {
            new AlertDialog.Builder(context)
                    .setMessage(getLogInfo(msg))
                    .setPositiveButton("确定", null)
                    .setCancelable(true)
                    .show();
        }

    }

    public static void e(String msg) {
        if (ERROR >= LEVEL) {
            android.util.Log.e(TAG_DEFAULT, getLogInfo(msg));
        }
    }

    /**
     * 获取打印信息（附带调用处的文件、行号和方法名）
     */
    private static String getLogInfo(String msg) {
        try {
            Exception exception = new Exception();
            // Frame 0 is getLogInfo itself and frame 1 is the Log method that called it, so frame
            // 2 is the code that called Log. Adding another helper between them would report the
            // wrong place. A result looks like "[Foo.java | 42 | bar()]", then a tab and msg.
            StackTraceElement caller = exception.getStackTrace()[2];
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("[").append(caller.getFileName()).append(" | ").append(caller.getLineNumber()).append(" | ")
                    .append(caller.getMethodName()).append("()").append("]").append("\t").append(msg);
            return stringBuffer.toString();
        } catch (Exception e) {
        }
        // Reached only when building the prefix throws, for example on a shorter stack; the plain
        // message is returned instead.
        return msg;
    }
}
