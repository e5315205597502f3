/*
 * Holds constants: intent keys for the pay message and pay callback, request code 6, and the
 * coupon-return flag.
 */
package com.fenrenix.salon.app.customer.ui.activity.bespeak;

public class NBespeakPayActivity {
	public static final String INTENT_PAYMESSAGE = "payMessage";
	public static final String INTENT_PAY_BACK = "PayBackToFrame";//支付回调
	public static final int INTENT_CODE = 6;

	public static final int COUPON_FLAG_OPEN = 1;//消费返卷

}
