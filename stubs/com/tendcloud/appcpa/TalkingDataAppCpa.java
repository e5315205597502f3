package com.tendcloud.appcpa;

/**
 * Stand-in for the TalkingData ad-tracking SDK: events are dropped, nothing is sent.
 */
public class TalkingDataAppCpa {

    public static void onLogin(String accountId) {
    }

    public static void onRegister(String accountId) {
    }

    public static void onPlaceOrder(String accountId, Order order) {
    }

    public static void onOrderPaySucc(String accountId, String orderId, int amount, String currency, String payType) {
    }
}
