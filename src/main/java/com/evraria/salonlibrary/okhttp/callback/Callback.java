package com.evraria.salonlibrary.okhttp.callback;

import com.evraria.salonlibrary.okhttp.OkHttpRequest;

import okhttp3.Response;

/**
 * 回调
 * <pre>
 *     获取返回结果及错误结果后自定义进行处理
 * </pre>
 */
public abstract class Callback<T> {

    /**
     * 请求开始前调用
     */
    public void onRequestStart(OkHttpRequest request){}

    /**
     * 请求结束后调用
     * @param code 请求结束的时候的服务器返回状态码
     */
    public void onRequestComplete(OkHttpRequest request , int code){}

    /**
     * 下载进度回调
     * @param request 当前请求
     * @param progress 进度
     * @param networkSpeed 网络速度
     */
    public void downProgress(OkHttpRequest request , final float progress, final long networkSpeed){}

    /**
     * 上传进度回调
     * @param request 当前请求
     * @param progress 进度
     * @param networkSpeed 网络速度
     */
    public void upProgress(OkHttpRequest request , final float progress, final long networkSpeed){}

    /**
     * 验证返回的结果码
     * @param response 返回数据
     * @return 请求是否成功
     */
    public boolean validateResponse(OkHttpRequest request, Response response){
        // By default only 2xx status codes count as success. Override this to accept other codes
        // or to inspect the body before it is parsed. The response is passed unread, so reading
        // its body here consumes it before parseNetworkResponse runs.
        return response.isSuccessful();
    }

    /**
     * 当取到服务器返回数据时
     * 进行数据解析
     * @param request 当前请求
     * @param response 服务器返回数据
     * @return T 最终回调结果类型
     * @throws Exception 异常
     */
    public abstract T parseNetworkResponse(OkHttpRequest request, Response response) throws Exception;

    /**
     * 服务器数据解析失败
     * 出现流异常或服务器请求失败等
     * @param request 当前请求
     * @param e 异常
     * @return T 解析失败结果
     */
    public abstract T errorResponse(OkHttpRequest request, Exception e);

    /**
     * 处理数据解析结果
     * @param request 当前请求
     * @param t 解析结果
     * @param code 服务器返回状态码
     */
    public abstract void onRequestSuccess(OkHttpRequest request, T t, int code);

    /**
     * 处理数据解析失败
     * @param request 当前请求
     * @param t 当前数据
     * @param code 服务器返回状态码
     * @param ex 异常，如果不为空，可能导致此次失败的异常
     */
    public abstract void onRequestFail(OkHttpRequest request, T t, int code, Exception ex);

}
