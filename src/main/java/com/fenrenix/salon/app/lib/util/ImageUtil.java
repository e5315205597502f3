/*
 * Shrinks a local picture while decoding so its longer side fits a limit. It reads only the size
 * first, then decodes with a power-of-two sample, then scales exactly if the result is still too
 * big.
 */
package com.fenrenix.salon.app.lib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 本地图片解码
 */
public class ImageUtil {

    /**
     * Decodes the file at path so that its longer side is at most maxSize pixels, keeping the
     * aspect ratio. Returns null when the file cannot be decoded.
     */
    public static Bitmap convertBitmap(String path, float maxSize) {
        if (CheckUtil.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, no pixels are loaded; only outWidth and outHeight are
        // filled in.
        BitmapFactory.decodeFile(path, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        // An unreadable file leaves the bounds at -1, so this stops before a pixel decode is
        // tried.
        if (longer <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample while halving still reaches maxSize, e.g. 4000 with 1000 gives 2,
        // then 4, then stops since 4000/8 = 500 < 1000.
        while (longer / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // e.g. 3000 with maxSize 1000 samples by 2 to 1500, so this rescales by 2/3 to 1000.
        if (longer > maxSize) {
            float scale = maxSize / longer;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // createScaledBitmap can hand back the same bitmap, which must not be recycled.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }
}
