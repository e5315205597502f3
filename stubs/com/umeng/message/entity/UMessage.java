package com.umeng.message.entity;

import java.util.Map;

/**
 * Stand-in for the UMeng push SDK: a push message, its custom text and its extra key/values.
 */
public class UMessage {

    public String custom;

    public Map<String, String> extra;
}
