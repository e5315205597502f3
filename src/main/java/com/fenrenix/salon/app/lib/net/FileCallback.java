package com.fenrenix.salon.app.lib.net;

/**
 * 文件上传回调，在主线程调用
 */
public interface FileCallback {

    /**
     * @param current 已上传字节数
     * @param total   文件总字节数
     */
    void onProgress(long current, long total);

    /**
     * 服务器已应答
     *
     * @param code   HTTP 状态码
     * @param result 应答正文
     */
    void onSuccess(int code, String result);

    /**
     * 没有得到应答（文件读不到、网络错误）
     */
    void onError(Exception e);
}
