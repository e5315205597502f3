package com.evraria.salonlibrary.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.widget.ImageView;

/**
 * 按照拍摄方向 (EXIF) 摆正本地图片后显示.
 */
public class ImageRotateUtils {

    private ImageRotateUtils() {
    }

    /**
     * Shows the local image at path upright, its longer side at most maxSize pixels. A file that
     * cannot be decoded leaves the view as it is.
     */
    public static void rotateImage(String path, ImageView imageView, int maxSize) {
        Bitmap bitmap = loadErectBitmap(path, maxSize);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Same as rotateImage(String, ImageView, int), and keeps the bitmap in cache[index] so the
     * caller can show it again without decoding.
     */
    public static void rotateImage(Bitmap[] cache, int index, String path, ImageView imageView, int maxSize) {
        Bitmap bitmap = loadErectBitmap(path, maxSize);
        if (bitmap == null) {
            return;
        }
        if (cache != null && index >= 0 && index < cache.length) {
            cache[index] = bitmap;
        }
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Decodes path with its longer side at most maxSize and turns it by the EXIF orientation, so
     * camera photos come out upright. Null when the file cannot be decoded.
     */
    public static Bitmap loadErectBitmap(String path, int maxSize) {
        Bitmap bitmap = ImageUtils.loadBitmap(path, maxSize);
        if (bitmap == null) {
            return null;
        }
        int degree = readPictureDegree(path);
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Clockwise rotation in degrees recorded in the image's EXIF data: 0, 90, 180 or 270.
     */
    private static int readPictureDegree(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
