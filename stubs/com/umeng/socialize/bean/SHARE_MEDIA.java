package com.umeng.socialize.bean;

/**
 * Stand-in for the UMeng share SDK: the share targets the app names. Nothing is shared here.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
