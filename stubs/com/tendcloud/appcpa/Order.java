package com.tendcloud.appcpa;

/**
 * Stand-in for the TalkingData ad-tracking SDK: an order to report. It only holds the values.
 */
public class Order {

    private final String orderId;
    private final int amount;
    private final String currency;

    private Order(String orderId, int amount, String currency) {
        this.orderId = orderId;
        this.amount = amount;
        this.currency = currency;
    }

    public static Order createOrder(String orderId, int amount, String currency) {
        return new Order(orderId, amount, currency);
    }
}
