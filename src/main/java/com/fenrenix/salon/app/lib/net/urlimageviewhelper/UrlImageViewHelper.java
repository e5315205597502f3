package com.fenrenix.salon.app.lib.net.urlimageviewhelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.fenrenix.salon.app.lib.util.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 把网络图片载入 ImageView
 * <p>
 * A download is kept in the app's private files as url.hashCode() + ".urlimage", so the next load
 * of the same url reads that file.
 */
public class UrlImageViewHelper {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Shows defaultResource in imageView, then loads url in the background, scaled so its longer
     * side is at most maxSize, sets it into imageView and calls callback on the main thread. When
     * the image cannot be had, the placeholder stays and callback gets a null bitmap.
     */
    public static void setUrlDrawable(final ImageView imageView, final String url, int defaultResource, final int maxSize,
                                      final UrlImageViewCallback callback) {
        imageView.setImageResource(defaultResource);
        imageView.setTag(url);
        final Context context = imageView.getContext().getApplicationContext();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File file = context.getFileStreamPath(String.valueOf(url).hashCode() + ".urlimage");
                boolean fromCache = file.isFile() && file.length() > 0;
                if (!fromCache) {
                    download(url, file);
                }
                final Bitmap bitmap = ImageUtil.convertBitmap(file.getAbsolutePath(), maxSize);
                final boolean loadedFromCache = fromCache;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // A reused view may have been given another url meanwhile.
                        if (bitmap != null && String.valueOf(url).equals(String.valueOf(imageView.getTag()))) {
                            imageView.setImageBitmap(bitmap);
                        }
                        if (callback != null) {
                            callback.onLoaded(imageView, bitmap, url, loadedFromCache);
                        }
                    }
                });
            }
        });
    }

    private static void download(String url, File file) {
        File part = new File(file.getAbsolutePath() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
            }
            part.renameTo(file);
        } catch (Exception e) {
            part.delete();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
