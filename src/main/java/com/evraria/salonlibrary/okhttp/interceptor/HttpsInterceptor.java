/*
 * Rewrites each request URL to https, or to http when built with disableHttps true, by swapping
 * only the scheme prefix before passing the request on.
 */
package com.evraria.salonlibrary.okhttp.interceptor;

import android.net.Uri;

import com.evraria.salonlibrary.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTPS 请求拦截器，进行或取消URL HTTPS处理
 */
public class HttpsInterceptor implements Interceptor {

    private boolean disableHttps;

    public HttpsInterceptor(boolean disableHttps) {
        this.disableHttps = disableHttps;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request build = chain.request().newBuilder().url(this.wrapUrl(chain.request().url().toString())).build();
        return chain.proceed(build);
    }

    /**
     * HTTPS处理
     */
    private String wrapUrl(String url){
        try {
            Uri httpUri = Uri.parse(url);

            if (disableHttps) {
                if (httpUri.getScheme().equalsIgnoreCase("https")) {
                    url = "http" + url.substring("https".length());
                }
            } else {
                if (httpUri.getScheme().equalsIgnoreCase("http")) {
                    url = "https" + url.substring("http".length());
                }
            }
        } catch (Exception ex){
            Log.e(ex.getLocalizedMessage());
        }

        return url;
    }
}
