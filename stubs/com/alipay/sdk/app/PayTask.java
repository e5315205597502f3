package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask. Billing is not rebuilt: nothing is paid, and every
 * payment answers as cancelled by the user (resultStatus 6001), so an order stays unpaid.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Returns the SDK's result string; always the cancelled answer.
     */
    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
