/*
 * Sends requests to the app's own server through the IonLoading base and keeps the session cookie
 * in preferences under KEY_SET_COOKIE. request attaches the stored cookie, then maps every outcome
 * onto the caller's single requestSuccess callback. onHeaders and COOKIE_INTERCEPTOR both hand
 * Set-Cookie headers to keepCookie, so Ion requests and OkHttp requests share one cookie. A login
 * or registration response saves the cookie and a successful logout clears it.
 */
package com.fenrenix.salon.app.net;

import android.content.Context;

import com.fenrenix.salon.app.lib.net.IonEntity;
import com.fenrenix.salon.app.lib.net.IonLoading;
import com.fenrenix.salon.app.lib.net.IonLoadingCallback;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.lib.util.PreferencesUtil;
import com.fenrenix.salon.app.lib.util.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络库，主要是用于 请求自家的服务器拉取数据
 */
public class SalonRequest extends IonLoading {
    /**
     * 存在本地的cookie key
     */
    public static final String KEY_SET_COOKIE = "key-set-cookie";

    /**
     * Lazily created singleton; getInstance is synchronized so two threads cannot each create one.
     */
    private static SalonRequest ionLoading = null;

    private SalonRequest() {
    }

    /**
     * 获取实例
     *
     * @return SalonRequest
     */
    public synchronized static SalonRequest getInstance() {
        if (null == ionLoading) {
            ionLoading = new SalonRequest();
        }
        return ionLoading;
    }


    /**
     * 自行添加的信息，不需要添加固定信息
     *
     * @param context             内容
     * @param ionEntity           访问的实体
     * @param salonRequestCallback 回调处理
     */
    public void request(final Context context, IonEntity ionEntity, final SalonRequestCallback salonRequestCallback) {
        // With no callback there is nobody to tell about the result, so the request is dropped
        // after logging.
        if (null == salonRequestCallback) {
            Lg.e("REQUEST", "callback is null..." + new Exception("NullPointerException salonRequestCallback is null"));
            return;
        }
        final Context activity = context;
        if (null == activity) {
            return;
        }

        HashMap<String, String> cookieMap = new HashMap<>();
        //put cookies for ION
        cookieMap.put("Cookie", PreferencesUtil.getPreferences(KEY_SET_COOKIE, ""));
        ionEntity.setCookie(cookieMap);
        //ION作为网络库
        super.request(context, ionEntity, new IonLoadingCallback() {
            @Override
            public void netWorkError() {
                ToastUtil.toast("网络已断开，请检查您的网络设置！");
                // Network loss is reported as an exception with code 0 and no result, and the
                // toast is shown as well.
                salonRequestCallback.requestSuccess(new Exception("网络异常"), 0, null, false);
            }

            @Override
            public void onCompleted(Exception ex, int code, String result) {
                Lg.i("REQUEST", "code: " + code + " result: " + result + "==acivity==" + activity.toString());

                // Every branch calls requestSuccess, with the Exception argument telling failure
                // from success; isCache is always false here.
                if (null != ex) {
                    salonRequestCallback.requestSuccess(ex, code, null, false);
                } else {

                    if (code == 200) {
                        //退出登录时清除本地cookie
                        if (ionEntity.getRequestUrl().endsWith("/api/pub/logout")) {
                            PreferencesUtil.putPreferences(KEY_SET_COOKIE, "");
                            Lg.d("=====", "====cookie.logout===>" + PreferencesUtil.getPreferences(KEY_SET_COOKIE, ""));
                        }
                        salonRequestCallback.requestSuccess(null, code, result, false);
                    } else if (code == 401 || code == 407) {
                        Lg.d("login_fail", "401==" + activity.toString() + "==url==" + ionEntity.getRequestUrl());
                        // Only a rejected login clears the saved token; a 401 or 407 on other URLs
                        // just passes a fixed message as the result.
                        if (ionEntity.getRequestUrl().endsWith("/api/pub/customer/login")) {
                            ToastUtil.toast("登录失败,请检查帐号和密码..");
                            SalonLoading.getInstance().token.cleanToken();
                        }
                        salonRequestCallback.requestSuccess(null, code, "请您先登录！", false);
                    } else if (code == 400) {
                        // For 400 the server's body is the error message, so it goes both into the
                        // exception text and into the result.
                        salonRequestCallback.requestSuccess(new Exception("request err by msg: " + result.toString()), code, result, false);
                    } else {
                        salonRequestCallback.requestSuccess(new Exception("request err by code: " + code), code, result.toString(), false);
                    }
                }
            }

            @Override
            public void onHeaders(Map<String, List<String>> headers) {
                // Runs for every response, and keepCookie itself decides whether the URL is one
                // that sets the session.
                keepCookie(ionEntity.getRequestUrl(), headers.get("Set-Cookie"));
            }
        });
    }

    /**
     * The same cookie for the requests that go through the OkHttp client: sent with each request,
     * kept from a login's answer, cleared by a logout.
     */
    public static final Interceptor COOKIE_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request().newBuilder().header("Cookie", PreferencesUtil.getPreferences(KEY_SET_COOKIE, "")).build();
            Response response = chain.proceed(request);
            // encodedPath leaves out the query string, so the endsWith checks match whatever
            // parameters were appended to the URL.
            String url = request.url().encodedPath();
            // Clearing happens before keepCookie, which never saves for the logout path, so the
            // cleared value stays.
            if (response.code() == 200 && url.endsWith("/api/pub/logout")) {
                PreferencesUtil.putPreferences(KEY_SET_COOKIE, "");
            }
            keepCookie(url, response.headers("Set-Cookie"));
            return response;
        }
    };

    /**
     * Stores cookies only for customer login, registration and hairdresser login; when CheckUtil
     * reports the list empty, the stored cookie is left as it was.
     */
    private static void keepCookie(String url, List<String> cookisList) {
				/* ***********对登录部分做cookie存储处理***************  */

                // login //注册有获取该的
                if (url.endsWith("/api/pub/customer/login") || url.endsWith("/api/pub/reg") || url.endsWith("/api/pub/hairdresser/login")) {
                    if (!CheckUtil.isEmpty(cookisList)) {
                        StringBuffer cookie = new StringBuffer();
                        // Joins the header values with ";" and no trailing separator, e.g. ["a=1",
                        // "b=2"] becomes "a=1;b=2", which replaces whatever was stored.
                        for (int x=0;x<cookisList.size();x++) {
                            if (x!=cookisList.size()-1) {
                                cookie.append(cookisList.get(x) + ";");
                            }else{
                                cookie.append(cookisList.get(x));
                            }
                        }
                        PreferencesUtil.putPreferences(KEY_SET_COOKIE, cookie.toString());
                        Lg.d("=====", "====cookie.login===> saved");
                    }
                }
    }


    /**
     * 相关的,对应自己的方法 回调处理
     */
    public static abstract class SalonRequestCallback extends com.evraria.salon.okhttp.SalonRequestCallback {

        //处理回调信息
        public abstract void requestSuccess(Exception ex, int code, String result, boolean isCache);

    }

}
