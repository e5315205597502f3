package com.evraria.salonlibrary.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 选取图片: 拍照 / 相册, 以及图片的缩放、保存、base64 编码.
 */
public class PickImageUtils {

    private static final int TIMEOUT_MILLIS = 15 * 1000;

    private PickImageUtils() {
    }

    //------------------------------------------ pick

    /**
     * Opens the camera; the result intent carries a small preview bitmap under "data".
     */
    public static void openCameraImage(Activity activity, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the camera, which writes the full photo to output (see createImagePathUri).
     */
    public static void openCameraImage(Fragment fragment, Uri output, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the gallery; the result intent's data is the picked image's Uri.
     */
    public static void openLocalImage(Activity activity, int requestCode) {
        activity.startActivityForResult(createPickIntent(), requestCode);
    }

    public static void openLocalImage(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(createPickIntent(), requestCode);
    }

    private static Intent createPickIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    /**
     * A new, empty entry in the media store for the camera to write a photo into.
     */
    public static Uri createImagePathUri(Context context) {
        String name = System.currentTimeMillis() + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, name);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * A new file path for an image: in the public pictures folder when external storage is
     * mounted, else in the app cache. The folder is created; the file is not.
     */
    public static String createImagePath(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "evraria");
        }
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            dir = new File(context.getCacheDir(), "img");
            dir.mkdirs();
        }
        return new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /**
     * The file path behind uri. A content Uri whose file is not readable by path is copied into
     * the app cache first, so the returned path can always be opened. Null when nothing can be
     * read.
     */
    public static String Uri2FilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        if (!"content".equals(scheme)) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                String path = index >= 0 ? cursor.getString(index) : null;
                if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            Log.e(e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return copyToCache(context, uri);
    }

    private static String copyToCache(Context context, Uri uri) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            File dir = new File(context.getCacheDir(), "img");
            dir.mkdirs();
            File file = new File(dir, System.currentTimeMillis() + ".jpg");
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.e(e.getLocalizedMessage());
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    //------------------------------------------ bitmap

    /**
     * Loads the local image upright with its longer side at most maxSize, and encodes it as JPEG,
     * lowering the quality until it fits in maxKB kilobytes (or the quality reaches 10). The text
     * is Base64.DEFAULT, which breaks lines. "" when the image cannot be read.
     */
    public static String erectBitmap2base64(String path, int maxSize, int maxKB) {
        Bitmap bitmap = ImageRotateUtils.loadErectBitmap(path, maxSize);
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxKB * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Decodes base64 image data (without the "data:image/...;base64," prefix). Null when it is
     * not an image.
     */
    public static Bitmap base64ToBitmap(String base64) {
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Downloads and decodes an image. Blocks, so call it off the main thread.
     */
    public static Bitmap getImageFromWeb(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        connection.setDoInput(true);
        InputStream in = null;
        try {
            connection.connect();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("http " + connection.getResponseCode() + " for " + url);
            }
            in = connection.getInputStream();
            return BitmapFactory.decodeStream(in);
        } finally {
            closeQuietly(in);
            connection.disconnect();
        }
    }

    /**
     * Saves at full quality; see saveBitmap(Bitmap, String, int).
     */
    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        saveBitmap(bitmap, path, 100);
    }

    /**
     * Writes bitmap to path, as PNG when the path ends with ".png" and as JPEG of the given
     * quality otherwise. Missing folders are created.
     */
    public static void saveBitmap(Bitmap bitmap, String path, int quality) throws IOException {
        if (bitmap == null) {
            throw new IOException("no image to save to " + path);
        }
        File file = new File(path);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(format, quality, out)) {
                throw new IOException("can not encode image to " + path);
            }
            out.flush();
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * bitmap shrunk so its longer side is at most maxSize; a smaller bitmap is returned as is.
     */
    public static Bitmap loadBitmapInSample(Bitmap bitmap, int maxSize) {
        if (bitmap == null || maxSize <= 0) {
            return bitmap;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSize) {
            return bitmap;
        }
        return scaleTo(bitmap, (float) maxSize / longer);
    }

    /**
     * A copy of bitmap scaled by scale in both directions, at least 1x1 pixel.
     */
    public static Bitmap scaleTo(Bitmap bitmap, float scale) {
        if (bitmap == null) {
            return null;
        }
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }
}
