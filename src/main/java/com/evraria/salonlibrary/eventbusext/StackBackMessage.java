/*
 * Back-stack event payload that names its sender and receiver. checkStatus() rejects a message if
 * its sender is in a process-wide exclusion list filled through addExcludeCls, or if either name
 * is blank.
 */
package com.evraria.salonlibrary.eventbusext;

import android.text.TextUtils;

import java.util.ArrayList;

/** 分发返回栈消息 */
public class StackBackMessage {

    public static StackBackMessage obtain() {
        return new StackBackMessage();
    }
    public StackBackMessage() {
    }
    public   String what;
    public   String value;
    public   String value2;
    /** 携带数据 */
    public   Object obj;

    public   double arg1;
    public   double arg2;

    // 下面两个字段必须填写
    /** 谁发起了该消息 */
    public   String from;
    /** 谁去处理该消息 */
    public   String to;

    /** 返回true表示后续任务继续... */
    public boolean checkStatus() {
        // Example: from "A", to "" gives false; from "A", to "B" gives true unless "A" was added
        // as excluded.
        boolean r = true;
        // The exclusion check runs first, so an excluded sender fails even when both names are
        // set.
        if(isExcludeCls(from)) {
            r = false;
        } else {
            // TextUtils.isEmpty treats null and "" alike, so unset fields fail here.
            if(TextUtils.isEmpty(from)) {
                r = false;
            } else if(TextUtils.isEmpty(to)) {
                r = false;
            }
        }
        return r;
    }

    @Override
    public String toString() {
        return "what:" + what +
                ", from:" + from +
                ", to:" + to;
    }

    /**
     * Static, so it is shared by every instance and applies to all later checks.
     */
    private static final ArrayList<String> excludeCls = new ArrayList<>();
    public static void addExcludeCls(String cls) {
        // Duplicates are skipped, so each name is stored once.
        if(!excludeCls.contains(cls)) {
            excludeCls.add(cls);
        }
    }
    private boolean isExcludeCls(String cls) {
        return excludeCls.contains(cls);
    }
}
