package com.fenrenix.salon.app.lib.net;

import java.util.List;
import java.util.Map;

/**
 * 请求回调，在主线程调用
 */
public interface IonLoadingCallback {

    /**
     * 没有网络，请求没有发出
     */
    void netWorkError();

    /**
     * 应答头，先于 onCompleted
     */
    void onHeaders(Map<String, List<String>> headers);

    /**
     * @param ex   请求失败时的异常，成功为 null
     * @param code HTTP 状态码，失败为 0
     * @param result 应答正文
     */
    void onCompleted(Exception ex, int code, String result);
}
