package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK: the base of the requests sent to WeChat. A plain data holder.
 */
public abstract class BaseReq {

    public String transaction;
}
