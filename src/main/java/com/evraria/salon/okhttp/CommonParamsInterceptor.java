/*
 * Rewrites each outgoing request before passing it down the chain. The URL goes through
 * DomainSwitch, and the public-info map built for that rewritten URL is added both as headers and
 * as URL parameters. The response's Date header, when present, is handed to DateTimeUtils.
 */
package com.evraria.salon.okhttp;

import android.text.TextUtils;

import com.fenrenix.salon.app.base.Salon;
import com.evraria.salon.util.DSEnvironment;
import com.evraria.salon.util.DomainSwitch;
import com.evraria.salonlibrary.okhttp.utils.HttpUtils;
import com.evraria.salonlibrary.util.DateTimeUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 每次请求拼接公共请求参数
 */
public class CommonParamsInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originRequest = chain.request();
        Request.Builder requestBuilder = originRequest.newBuilder();

        // 获取原始url，并进行域名替换
        String originUrl = originRequest.url().toString();
        originUrl = DomainSwitch.instance().wrapDomain(originUrl);

        // The map is built from the already rewritten URL, so it matches the switched domain
        // rather than the original one.
        Map<String, String> appPublicInfo = DSEnvironment.getAppPublicInfo(Salon.instance(), originUrl);

        for (String key : appPublicInfo.keySet()) {
            // A header the caller already set to a non-empty value is kept; only missing or empty
            // headers are filled from the map.
            if (TextUtils.isEmpty(originRequest.header(key))) {
                requestBuilder.header(key, appPublicInfo.get(key));
            }
        }

        // 拼接参数
        originUrl = HttpUtils.appendUrlMapParams(originUrl, appPublicInfo);
        requestBuilder.url(originUrl);

        Response response = chain.proceed(requestBuilder.build());

        //remember server response date
        if (response.header("Date") != null) {
            DateTimeUtils.setHttpResponseDate(response.header("Date"));
        }

        return response;
    }
}
