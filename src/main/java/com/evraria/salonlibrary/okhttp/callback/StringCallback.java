/*
 * Reads the whole response body as a String, and on failure builds a JSON string with one "msg"
 * property whose text depends on the exception type.
 */
package com.evraria.salonlibrary.okhttp.callback;

import com.google.gson.JsonObject;
import com.evraria.salonlibrary.okhttp.OkHttpRequest;

import java.net.ConnectException;
import java.net.UnknownHostException;

import okhttp3.Response;

/**
 * 处理结果为String的请求回调
 */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(OkHttpRequest request, Response response) throws Exception {
        return response.body().string();
    }

    @Override
    public String errorResponse(OkHttpRequest request, Exception ex) {
        JsonObject jsonObject = new JsonObject();

        // UnknownHostException means the host name could not be resolved and ConnectException
        // means the connection failed; any other exception, or null, gets the server-busy message.
        if (ex instanceof UnknownHostException) {
            jsonObject.addProperty("msg", "网络连接失败，请检查您的网络设置!");
        } else if (ex instanceof ConnectException) {
            jsonObject.addProperty("msg", "网络连接失败，请检查您的网络访问权限设置!");
        } else {
            jsonObject.addProperty("msg", "服务器忙，请稍候重试!");
        }

        return jsonObject.toString();
    }
}
