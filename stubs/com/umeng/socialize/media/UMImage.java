package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the UMeng share SDK: a share thumbnail, given as an image URL or a drawable id.
 * It only holds the value; nothing is loaded.
 */
public class UMImage {

    private final String url;
    private final int resId;

    public UMImage(Context context, String url) {
        this.url = url;
        this.resId = 0;
    }

    public UMImage(Context context, int resId) {
        this.url = null;
        this.resId = resId;
    }
}
