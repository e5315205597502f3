package com.fenrenix.salon.app.lib.net.loadbuilder;

/**
 * 请求完成回调
 */
public interface LibraryLoadingCallback {

    /**
     * @param e      请求失败时的异常，成功为 null
     * @param code   HTTP 状态码
     * @param result 应答正文
     */
    void onCompleted(Exception e, int code, String result);
}
