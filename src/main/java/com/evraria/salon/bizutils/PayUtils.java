package com.evraria.salon.bizutils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.fenrenix.salon.app.util.alipay.Result;
import com.evraria.salonlibrary.model.ModelParser;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Hands a server-signed payment to the Alipay or WeChat SDK. The outcome the SDK reports comes
 * back on the main thread through IPayCallback; the screens still ask the server whether the order
 * is paid.
 */
public class PayUtils {

    /**
     * value is the code the server uses for the payment ("thirdPayment", "paymentType").
     */
    public enum PayType {
        UNKNOW(0, "未知"),
        ALIPAY(1, "支付宝"),
        WXPAY(2, "微信支付"),
        BALANCE(3, "余额");

        public final int value;
        private final String name;

        PayType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public String typeName() {
            return name;
        }
    }

    public interface IPayCallback {
        void onPaySuccess(PayType payType, int code, String msg);

        void onPayFailed(PayType payType, int code, String msg);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PayUtils() {
    }

    public static PayUtils instance() {
        return Inner.instance;
    }

    /**
     * @param content the signed order string for Alipay, the request JSON for WeChat
     */
    public void pay(Activity activity, PayType payType, String content, IPayCallback callback) {
        if (TextUtils.isEmpty(content)) {
            callback.onPayFailed(payType, -1, "支付信息有误");
            return;
        }
        if (payType == PayType.ALIPAY) {
            aliPay(activity, content, callback);
        } else if (payType == PayType.WXPAY) {
            wxPay(activity, content, callback);
        } else {
            callback.onPayFailed(payType, -1, "不支持的支付方式");
        }
    }

    /**
     * The SDK call blocks, so it runs on its own thread. 9000 is paid, 8000 still being
     * confirmed, 6001 cancelled by the user; anything else failed.
     */
    private void aliPay(final Activity activity, final String orderInfo, final IPayCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Result result = new Result(new PayTask(activity).pay(orderInfo));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        int code = parseCode(result.resultStatus);
                        if (code == 9000) {
                            callback.onPaySuccess(PayType.ALIPAY, code, "支付成功");
                        } else if (code == 8000) {
                            callback.onPayFailed(PayType.ALIPAY, code, "支付结果确认中");
                        } else if (code == 6001) {
                            callback.onPayFailed(PayType.ALIPAY, code, "支付已取消");
                        } else {
                            callback.onPayFailed(PayType.ALIPAY, code, "支付失败");
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Sends the request to WeChat. WeChat shows its result in its own pay screen; when the user
     * comes back, the screen asks the server for the order's state.
     */
    private void wxPay(Activity activity, String content, IPayCallback callback) {
        PayReq req;
        try {
            req = ModelParser.toObject(PayReq.class, content);
        } catch (Exception e) {
            req = null;
        }
        if (req == null || TextUtils.isEmpty(req.appId)) {
            callback.onPayFailed(PayType.WXPAY, -1, "支付信息有误");
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
        api.registerApp(req.appId);
        if (!api.isWXAppInstalled()) {
            callback.onPayFailed(PayType.WXPAY, -1, "请先安装微信");
            return;
        }
        if (!api.sendReq(req)) {
            callback.onPayFailed(PayType.WXPAY, -1, "微信支付请求失败");
        }
    }

    private static int parseCode(String resultStatus) {
        try {
            return Integer.parseInt(resultStatus);
        } catch (Exception e) {
            return -1;
        }
    }

    private static class Inner {
        static PayUtils instance = new PayUtils();
    }
}
