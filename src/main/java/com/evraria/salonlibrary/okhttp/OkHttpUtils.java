/*
 * Holds one process-wide OkHttpClient and a ResultDelivery, created lazily on first use, and
 * offers static factories that start GET, POST and DELETE request builders. RequestCall runs the
 * requests from those builders through instance(). cancelTag and cancelAll act on the same
 * client's dispatcher.
 */
package com.evraria.salonlibrary.okhttp;

import com.evraria.salonlibrary.okhttp.request.DeleteRequest;
import com.evraria.salonlibrary.okhttp.request.GetRequest;
import com.evraria.salonlibrary.okhttp.request.PostRequest;

import com.evraria.salonlibrary.okhttp.utils.ResultDelivery;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * The request client
 */
public class OkHttpUtils {

    public static final long DEFAULT_TIMEOUT = 15000L;

    /**
     * Volatile so that the double-checked locking in initClient publishes a fully built instance
     * to other threads.
     */
    private static volatile OkHttpUtils _instance;

    private OkHttpClient okHttpClient;
    private ResultDelivery resultDelivery;

    private OkHttpUtils(OkHttpClient okHttpClientNew) {
        if (okHttpClientNew != null) {
            okHttpClient = okHttpClientNew;
        } else {
            okHttpClient = defaultOkHttpClientBuilder().build();
        }
        resultDelivery = ResultDelivery.get();
    }

    public static OkHttpClient.Builder defaultOkHttpClientBuilder() {

        // Uses its own dispatcher, which allows up to 16 concurrent requests per host; the
        // connect, read and write timeouts are each 15000 ms.
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequestsPerHost(16);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS).readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS).writeTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS).dispatcher(dispatcher);

        return builder;
    }

    /**
     * Only the first call takes effect; later calls, including the null passed by instance(), keep
     * the existing client. Calling instance() before initClient therefore fixes the default
     * client, and any client passed afterwards is ignored. Null selects the default builder.
     */
    public static void initClient(OkHttpClient okHttpClient) {
        if (_instance == null) {
            synchronized (OkHttpUtils.class) {
                if (_instance == null) {
                    _instance = new OkHttpUtils(okHttpClient);
                }
            }
        }
    }

    public static OkHttpUtils instance() {

        initClient(null);
        return _instance;
    }

    public OkHttpClient okHttpClient() {
        return okHttpClient;
    }

    public ResultDelivery getResultDelivery() {
        return resultDelivery;
    }

    ////////////////////////////////////////////////////////////////////////////////////////
    // HTTP Request Methods
    ////////////////////////////////////////////////////////////////////////////////////////

    public static GetRequest get(String url) {
        return new GetRequest().url(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest().url(url);
    }

    public static DeleteRequest delete(String url) {
        return new DeleteRequest().url(url);
    }

    ////////////////////////////////////////////////////////////////////////////////////////
    // Cancel
    ////////////////////////////////////////////////////////////////////////////////////////

    public void cancelTag(Object tag) {
        // Queued and running calls are scanned separately, so a tagged request is canceled whether
        // or not it has started. The tag must not be null, because equals is called on it.
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public void cancelAll() {

        okHttpClient().dispatcher().cancelAll();
    }
}
