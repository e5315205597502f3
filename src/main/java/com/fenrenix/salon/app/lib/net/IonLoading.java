/*
 * Sends a GET for an IonEntity's url through the shared OkHttp client and reports the outcome
 * through IonLoadingCallback. Each non-null entry of the entity's cookie map becomes a request
 * header. The request is skipped when there is no active connected network. netWorkError runs
 * synchronously on the caller's thread. onHeaders and onCompleted are only invoked from Runnables
 * posted to mainHandler from OkHttp's worker threads.
 */
package com.fenrenix.salon.app.lib.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.evraria.salonlibrary.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求：GET ionEntity 的地址，带上它的 cookie 头
 */
public class IonLoading {

    /**
     * Bound to the main looper, so results posted from OkHttp's worker threads run on the UI
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Without a network, netWorkError() is called and nothing is sent. Otherwise the headers go
     * to onHeaders and then the status and body to onCompleted, both on the main thread.
     */
    public void request(Context context, IonEntity ionEntity, final IonLoadingCallback callback) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            callback.netWorkError();
            return;
        }
        Request.Builder builder = new Request.Builder().url(ionEntity.getRequestUrl()).tag(context);
        // header() replaces any earlier value of the same name. Null values are skipped because
        // OkHttp rejects a null header value.
        for (Map.Entry<String, String> header : ionEntity.getCookie().entrySet()) {
            if (header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        OkHttpUtils.instance().okHttpClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCompleted(e, 0, null);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Headers and code are copied out here because the posted Runnable runs later,
                // after the response has been closed.
                final Map<String, List<String>> headers = response.headers().toMultimap();
                final int code = response.code();
                final String body;
                try {
                    // string() reads the whole body into memory on this worker thread. An absent
                    // body yields "" rather than null.
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    // A failed body read is reported like a transport failure, as onCompleted(e,
                    // 0, null), so onHeaders is never called for this response.
                    onFailure(call, e);
                    return;
                } finally {
                    // Runs on every path, including the failed read, so the response is always
                    // released.
                    response.close();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onHeaders(headers);
                        callback.onCompleted(null, code, body);
                    }
                });
            }
        });
    }
}
