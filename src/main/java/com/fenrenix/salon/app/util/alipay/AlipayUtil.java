package com.fenrenix.salon.app.util.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：把服务端签好的订单串交给支付宝 SDK，结果串以消息 {@link #SDK_PAY_FLAG} 发给 handler
 */
public class AlipayUtil {

    /**
     * 支付结果消息，obj 是 SDK 返回的结果串，用 {@link Result} 解析
     */
    private static final int SDK_PAY_FLAG = 1;

    private final Activity activity;
    private final Handler handler;

    private AlipayUtil(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public static AlipayUtil getInstance(Activity activity, Handler handler) {
        return new AlipayUtil(activity, handler);
    }

    /**
     * Pays the signed order string. The SDK call blocks, so it runs on its own thread.
     */
    public void aliPay(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(orderInfo);
                Message msg = handler.obtainMessage(SDK_PAY_FLAG, result);
                handler.sendMessage(msg);
            }
        }).start();
    }
}
