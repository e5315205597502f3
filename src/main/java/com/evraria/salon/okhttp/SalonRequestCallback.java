package com.evraria.salon.okhttp;

//网络回调基类
public abstract class SalonRequestCallback {

	/**
	 * 
	 * @param e 请求异常信息
	 * @param statusCode 返回的http状态码
	 * @param returnData 解析为字符串的返回的数据
	 * @param isCache 返回的数据是否来自缓存
	 */
	public abstract void requestSuccess(final Exception e, final int statusCode,
										 final String returnData, final boolean isCache);
}
