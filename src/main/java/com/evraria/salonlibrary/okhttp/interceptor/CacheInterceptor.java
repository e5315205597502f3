/*
 * Serves GET and POST requests from a local cache or the network, following the mode named in the
 * "_okhttp_cache" header. With no connectivity the cache is tried first. In network-then-cache
 * mode a successful body is stored and wrapped in a new response. In cache-then-network mode a
 * cached response is returned at once while a background AsyncTask refreshes the stored copy.
 * Other methods, and requests without a recognised mode, pass straight through to the network.
 */
package com.evraria.salonlibrary.okhttp.interceptor;

import android.os.AsyncTask;

import com.evraria.salonlibrary.SalonApplication;
import com.evraria.salonlibrary.okhttp.cache.CacheMode;
import com.evraria.salonlibrary.okhttp.cache.CacheUtils;
import com.evraria.salonlibrary.util.Log;
import com.evraria.salonlibrary.util.NetworkUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 缓存拦截器，根据配置进行缓存处理
 */
public class CacheInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        // The mode is compared with CacheMode constants; a missing header gives null, which
        // matches neither branch, so the request goes to the network unchanged.
        String cacheMode = original.header("_okhttp_cache");
        String method = original.method();

        if(("post").equalsIgnoreCase(method) || ("get").equalsIgnoreCase(method)){
            if (!NetworkUtils.isNetworkContected(SalonApplication.instance())){
                //没有网络时直接获取本地缓存
                return this.getCacheResponse(chain, original);
            }

            if (CacheMode.NETWORK_THEN_CACHE.equals(cacheMode)) {//在线存入缓存
                return this.networkThenCache(chain, original);
            } else if (CacheMode.CACHE_THEN_NETWORK.equals(cacheMode)) {//读缓存更新在线
                return this.cacheThenNetwork(chain, original);
            }
        }

        return chain.proceed(original);

    }

    private Response getCacheResponse(Chain chain, Request original) throws IOException {
        // 读取缓存
        try {
            // A null result means there is no cached entry, and any exception while reading is
            // logged; in both cases the request falls back to the network.
            Response response = CacheUtils.getCacheResponse(original);
            if(response != null){
                return response;
            }
        } catch (Exception exception){
            Log.e(exception.getLocalizedMessage());
        }

        return chain.proceed(original);
    }

    private Response networkThenCache(Chain chain, Request original) throws IOException {
        try {
            // 连接网络更新数据
            Response response = chain.proceed(original);
            if(response.isSuccessful()){
                // string() consumes the body, so a new response carrying the same text has to be
                // built before it is returned.
                String body = response.body().string();

                CacheUtils.setCache(original, body);
                return CacheUtils.getOnlineResponse(response, body);
            } else {
                // Responses with a failure status are returned as they are and are never cached.
                return response;
            }
        } catch (Exception e) {
            Log.e(e.getLocalizedMessage());
            final Response cacheResponse = CacheUtils.getCacheResponse(original);
            if(cacheResponse != null){
                //有缓存读缓存
                return cacheResponse;
            }
            return chain.proceed(original);
        }
    }

    private Response cacheThenNetwork(Chain chain, Request original) throws IOException {
        try {
            // 读取缓存
            Response response = CacheUtils.getCacheResponse(original);
            if(response != null){
                // 请求网络更新缓存
                new NetworkTask(chain, original).execute();
                return response;
            }
        } catch (Exception exception){
            Log.e(exception.getLocalizedMessage());
        }

        return this.networkThenCache(chain, original);
    }

    /**
     * 开启线程请求网络更新本地缓存
     */
    private static class NetworkTask extends AsyncTask<Void, Void, Void> {
        private final Chain chain;
        private final Request original;

        private NetworkTask(Chain chain, Request original) {
            this.chain = chain;
            this.original = original;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Response newResponse = chain.proceed(original);
                // The body is stored only when the refreshed response is successful.
                if (newResponse.isSuccessful()) {
                    String data = newResponse.body().string();
                    CacheUtils.setCache(original, data);
                } else {
                    // Closing the unread body releases the resources held for the response.
                    newResponse.body().close();
                }
            } catch (Exception e) {
                Log.e(e.getLocalizedMessage());
            }

            return null;
        }
    }

}
