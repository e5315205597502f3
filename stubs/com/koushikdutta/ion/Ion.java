/*
 * Downloads a URL into a file on its own thread with HttpURLConnection, reporting progress on that
 * thread and the outcome on the main thread, after with, progress and write set up the request and
 * setCallback starts it.
 */
package com.koushikdutta.ion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.koushikdutta.async.future.FutureCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the Ion library: only Ion.with(context, url).progress(..).write(file)
 * .setCallback(..). The download is real, with HttpURLConnection on a background thread; the
 * callback runs on the main thread with the file, or with the exception and a null file.
 */
public class Ion {

    private final String url;
    private ProgressCallback progressCallback;

    private Ion(String url) {
        this.url = url;
    }

    /**
     * The context is ignored in this stub, unlike Ion, which ties the request to it.
     */
    public static Ion with(Context context, String url) {
        return new Ion(url);
    }

    public Ion progress(ProgressCallback callback) {
        this.progressCallback = callback;
        return this;
    }

    public Download write(File file) {
        return new Download(this, file);
    }

    /**
     * A download to a file, started by setCallback.
     */
    public static class Download {

        private final Ion request;
        private final File file;

        Download(Ion request, File file) {
            this.request = request;
            this.file = file;
        }

        public void setCallback(final FutureCallback<File> callback) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Exception error = null;
                    try {
                        download();
                    } catch (Exception e) {
                        error = e;
                    }
                    final Exception result = error;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onCompleted(result, result == null ? file : null);
                            }
                        }
                    });
                }
            }, "ion-download").start();
        }

        private void download() throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
            try {
                int code = connection.getResponseCode();
                if (code / 100 != 2) {
                    throw new IOException("HTTP " + code + " for " + request.url);
                }
                long total = connection.getContentLength();
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    long downloaded = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        downloaded += read;
                        if (request.progressCallback != null) {
                            request.progressCallback.onProgress(downloaded, total);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
        }
    }
}
