/*
 * Carries a single sign string for an Alipay payment and has no behaviour of its own.
 */
package com.fenrenix.salon.app.customer.entity;

/**
 * 支付宝支付
 * */
public class AlipayEntity {

    public String sign;

}
