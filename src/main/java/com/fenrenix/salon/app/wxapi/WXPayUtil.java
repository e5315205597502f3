package com.fenrenix.salon.app.wxapi;

import android.app.Activity;

import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付：把服务端给的支付请求交给微信；支付结果由微信回调本包的支付结果页
 */
public class WXPayUtil {

    private final Activity activity;

    private WXPayUtil(Activity activity) {
        this.activity = activity;
    }

    public static WXPayUtil getInstance(Activity activity) {
        return new WXPayUtil(activity);
    }

    /**
     * Sends the pay request to WeChat under the request's app id. Without WeChat installed, or
     * when WeChat does not take the request, the user is told and nothing is paid.
     */
    public void pay(PayReq req) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
        api.registerApp(req.appId);
        if (!api.isWXAppInstalled()) {
            ToastUtil.toast("请先安装微信");
            return;
        }
        if (!api.sendReq(req)) {
            ToastUtil.toast("微信支付请求失败");
        }
    }
}
