/*
 * Wraps page and event tracking. Page start and end calls strip the app package prefix from the
 * name and log it, and the start call also hands the name to CrashReportHelper. Every event
 * overload ends in MobclickAgent.onEvent. The pause and resume hooks do nothing.
 */
package com.evraria.salon.util;

import android.content.Context;
import android.text.TextUtils;

import com.evraria.salonlibrary.util.Log;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点工具类
 */
public class GAStatistics {

    //所有的页面名称都不需要包名部分，可将这部分过滤掉
    private static final String PACKAGE_NAME = "com.fenrenix.salon.app.";
    private static final String TAG = GAStatistics.class.getSimpleName();

    public static void pageViewStart(Context context, String name) {
        // A page class name that contains the package prefix keeps only the part after it.
        name = name.replace(PACKAGE_NAME, "");
        //保存当前页面String，供错误提交服务器使用
        CrashReportHelper.putUrlSchema(name);
        Log.d(TAG, name);
    }

    public static void pageViewEnd(Context context, String name) {
        name = name.replace(PACKAGE_NAME, "");
        Log.d(TAG, name);
    }

    /**
     * 触发事件统计点
     */
    public static void event(Context context, String eventID)
    {
        MobclickAgent.onEvent(context, eventID);
    }

    /**
     * 触发事件统计点
     */
    public static void event(Context context, String eventID, String label)
    {
        // An empty label falls back to the event with no label.
        if (TextUtils.isEmpty(label))
        {
            event(context, eventID);
        }
        else
        {
            MobclickAgent.onEvent(context, eventID, label);
        }
    }

    /**
     * 触发事件统计点
     */
    public static void event(Context context, String eventID, Map<String, String> params) {
        // Passes through the four-argument form, which drops the label.
        event(context, eventID, "", params);
    }

    /**
     * 触发事件统计点
     * 可变参数，奇数个为key，偶数个为value
     */
    public static void event(Context context, String eventID, String ... params) {
        // A call with exactly one extra String resolves to the label overload, not this one,
        // because Java prefers the non-varargs method.
        if (params == null) {
            event(context, eventID);
            return;
        }

        HashMap<String, String> map = new HashMap<String, String>();
        // Reads key-value pairs; an odd trailing element is ignored, so ("a","1","b") yields
        // {a=1}.
        for (int i = 0; i < params.length / 2; i++) {
            map.put(params[2 * i], params[2 * i + 1]);
        }
        event(context, eventID, "", map);
    }

    /**
     * 触发事件统计点，label参数不参与统计
     */
    public static void event(Context context, String eventID, String label, Map<String, String> params)
    {
        // label is not sent; only params reach MobclickAgent.
        MobclickAgent.onEvent(context, eventID, params);
    }


    public static void onPageViewPause(Context context)
    {
    }

    public static void onPageViewResume(Context context){
    }

}
