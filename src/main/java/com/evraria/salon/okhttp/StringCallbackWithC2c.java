/*
 * Extends StringCallback to time each request and, when the c2cStatisEnable config flag is on,
 * record its URL, method, status code, network and city data through C2cStatistics. onRequestStart
 * must run before onRequestComplete, because it sets the start time and request timestamp that the
 * completion step reads. The builder and start time are instance fields shared by these calls.
 * HTML response bodies are replaced with a JSON message, and a 401 status logs the user out.
 */
package com.evraria.salon.okhttp;

import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.fenrenix.salon.app.base.Salon;
import com.evraria.salon.bizutils.AppConfigUtils;
import com.evraria.salon.c2cstatistics.C2cData;
import com.evraria.salon.c2cstatistics.C2cStatistics;
import com.evraria.salonlibrary.okhttp.OkHttpRequest;
import com.evraria.salonlibrary.okhttp.callback.StringCallback;
import com.evraria.salonlibrary.util.DateTimeUtils;
import com.evraria.salonlibrary.util.NetworkUtils;

import java.net.URI;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Describe : 本类是StringCallback的代理类，用来实现C2C数据采集功能
 */

public abstract class StringCallbackWithC2c extends StringCallback {

    C2cData.Builder builder = new C2cData.Builder();
    long elapsedRealtime;

    @Override
    public void onRequestStart(OkHttpRequest request) {
        // The monotonic clock keeps the measured duration unaffected by wall-clock changes;
        // requestTime takes DateTimeUtils' clock instead.
        elapsedRealtime = SystemClock.elapsedRealtime();
        builder.requestTime(DateTimeUtils.currentTimeMillis());
    }

    @Override
    public String parseNetworkResponse(OkHttpRequest request, Response response) throws Exception {
        String result = response.body().string();
        //接口内如果返回的页面时 '404' , '403'页面，把返回的HTML页面的情况下，则把返回内容构造成json定义为代码运行异常。
        if(!TextUtils.isEmpty(result) && result.toLowerCase().contains("<html")){
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("msg","服务器忙，请稍候重试!");
            result = jsonObject.toString();
        }
        return result;
    }

    @Override
    public void onRequestComplete(OkHttpRequest request, int statusCode) {
        //如果是401说明登陆失效，退出登录。
        if(statusCode == 401){
            Salon.instance().accountService().logout();
            Toast.makeText(Salon.instance(), "帐号登录失效，请重新登录!", Toast.LENGTH_SHORT).show();
        }

        if(AppConfigUtils.instance().getValue("c2cStatisEnable", false)){
            Request delegate = request.getRequest();
            URI uri = delegate.url().uri();
            String url = uri.getScheme() + "://" + uri.getHost() + uri.getPath();

            builder.url(url);  //标记url
            builder.method(delegate.method()); //标记method
            builder.resCode(statusCode); // 标记返回的状态码
            builder.netStatus(NetworkUtils.getNetworkInfo(Salon.instance())); //标记网络类型
            builder.locationCity(Salon.instance().locationService().location().getCityName()); //标记定位城市
            builder.selectedCity(Salon.instance().cityService().name()); //标记选择城市
            builder.duration(SystemClock.elapsedRealtime() - elapsedRealtime);

            //记录请求数据
            C2cStatistics.record(builder);
        }
    }

}
