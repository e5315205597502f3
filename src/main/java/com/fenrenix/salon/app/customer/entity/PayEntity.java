/*
 * Pairs an order id with weixin and ali payment payloads, both initialized non-null.
 */
package com.fenrenix.salon.app.customer.entity;

import com.tencent.mm.sdk.modelpay.PayReq;

public class PayEntity {
    public String id;
    public PayReq weixin = new PayReq();
    public AlipayEntity ali = new AlipayEntity();
}
