/*
 * Builds the platform crop intent that writes a square picture to a given uri.
 */
package com.fenrenix.salon.app.lib.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 常用 Intent
 */
public class IntentUtil {

    /**
     * 系统裁剪：把 uri 的图片裁成 size x size 的正方形，写到 toUri，结果不随 Intent 返回
     */
    public static Intent startPhotoZoomIntent(Uri uri, Uri toUri, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("scale", true);
        // The picture comes back through toUri and not as intent data.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, toUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // Lets the crop app read the source uri and write to toUri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }
}
