package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for the UMeng update SDK: no update check, no network. update() does nothing.
 */
public class UmengUpdateAgent {

    public static void update(Context context) {
    }
}
