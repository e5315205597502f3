/*
 * Mutable event payload: obtain() returns a new empty instance, and callers fill its public
 * string, object and numeric fields directly.
 */
package com.evraria.salonlibrary.eventbusext;

/** 分发广播事件 */
public class BroadcastMessage {
    public static BroadcastMessage obtain() {
        return new BroadcastMessage();
    }
    public   String what;
    public   String value;
    public   String value2;
    /** 携带数据 */
    public   Object obj;
    public   Object obj2;

    public   double arg1;
    public   double arg2;

    public BroadcastMessage() {

    }
}
