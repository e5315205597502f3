/*
 * Event asking to pop the whole back stack; it carries only the sender name, which toString
 * reports.
 */
package com.evraria.salonlibrary.eventbusext;

/** pop所有返回栈消息 */
public class StackPopMessage {
    public static StackPopMessage obtain() {
        return new StackPopMessage();
    }
    public String from;

    @Override
    public String toString() {
        return "pop all from:"+from;
    }

    public StackPopMessage() {
    }
}
