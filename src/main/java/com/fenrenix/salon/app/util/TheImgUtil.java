package com.fenrenix.salon.app.util;

import android.graphics.Bitmap;

import com.fenrenix.salon.app.lib.util.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 上传前压缩图片
 */
public class TheImgUtil {

    /**
     * Writes a JPEG copy of the picture at srcPath, scaled so its longer side is at most size
     * pixels, to destPath. Returns destPath, or null when the picture cannot be read or written.
     */
    public static String getTheScaleFile(String srcPath, int size, String destPath) {
        Bitmap bitmap = ImageUtil.convertBitmap(srcPath, size);
        if (bitmap == null) {
            return null;
        }
        try {
            File dest = new File(destPath);
            if (dest.getParentFile() != null) {
                dest.getParentFile().mkdirs();
            }
            OutputStream out = new FileOutputStream(dest);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return destPath;
        } catch (IOException e) {
            return null;
        } finally {
            bitmap.recycle();
        }
    }
}
