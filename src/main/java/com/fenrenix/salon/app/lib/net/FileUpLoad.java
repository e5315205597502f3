/*
 * Uploads one local file as a multipart form POST through the shared OkHttp client, without
 * blocking the caller. The body streams the file in 8 KB chunks and posts the progress after each
 * one. The response or failure is also posted to a main-looper handler, so every callback runs on
 * the UI thread in the order it was posted.
 */
package com.fenrenix.salon.app.lib.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evraria.salonlibrary.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * 文件上传：把本地文件作为 multipart 表单的一项 POST 到服务器
 */
public class FileUpLoad {

    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private static FileUpLoad instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so that callers on different threads get one shared instance.
     */
    public static synchronized FileUpLoad getInstance() {
        if (instance == null) {
            instance = new FileUpLoad();
        }
        return instance;
    }

    /**
     * Posts the file at path to url as the multipart part fieldName. The callback runs on the
     * main thread: onProgress while the file is sent, then onSuccess with the status code and
     * body, or onError when no answer came.
     */
    public void upLoadImage(Context context, String url, String path, String fieldName, final FileCallback callback) {
        final File file = new File(path);
        // A missing path or a directory is reported through onError, still on the main thread, and
        // no request is sent.
        if (!file.isFile()) {
            deliverError(callback, new FileNotFoundException(path));
            return;
        }
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(fieldName, file.getName(), new ProgressFileBody(file, callback))
                .build();
        // The request is tagged with the context, so the call can be found by that tag among the
        // client's calls.
        Request request = new Request.Builder().url(url).post(body).tag(context).build();
        OkHttpUtils.instance().okHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failure here means no HTTP answer came back, for example no connection or a
                // timeout.
                deliverError(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String result;
                try {
                    // The body is read on the worker thread while the response is still open,
                    // because it cannot be read after close.
                    result = response.body() == null ? null : response.body().string();
                } catch (IOException e) {
                    deliverError(callback, e);
                    return;
                } finally {
                    // Closing in finally frees the connection whether or not the body could be
                    // read.
                    response.close();
                }
                // Any status code, 4xx and 5xx included, goes to onSuccess together with the body
                // text.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(code, result);
                    }
                });
            }
        });
    }

    private void deliverError(final FileCallback callback, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(e);
            }
        });
    }

    /**
     * The file's bytes, reporting the bytes written so far.
     */
    private class ProgressFileBody extends RequestBody {

        private final File file;
        private final FileCallback callback;

        ProgressFileBody(File file, FileCallback callback) {
            this.file = file;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return OCTET_STREAM;
        }

        @Override
        public long contentLength() {
            // Giving the real length lets the multipart body work out its total size for the
            // request.
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = file.length();
            byte[] buffer = new byte[8192];
            long sent = 0;
            InputStream in = new FileInputStream(file);
            try {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    sink.write(buffer, 0, read);
                    sent += read;
                    // Copied into a final local because the posted runnable reads it later, while
                    // sent keeps changing.
                    final long progress = sent;
                    // writeTo runs on the network thread, so the progress of each chunk is queued
                    // to the main thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(progress, total);
                        }
                    });
                }
            } finally {
                // Closed in finally so that a failed write does not leave the file open.
                in.close();
            }
        }
    }
}
