/*
 * Reports whether external storage is mounted for use.
 */
package com.fenrenix.salon.app.lib.util;

import android.os.Environment;

/**
 * 存储卡状态
 */
public class StorageUtil {

    public static boolean isSdcardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
