/*
 * Request object for Pay/create that carries the pay channel, product, subject, amount and client
 * IP for a new payment order. Chained setters fill it.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

public class CreateOrderApi implements IRequestApi {
    private int pay_channel;
    private String product_id;
    private String subject;
    /**
     * amount is a double, so it is sent as a floating-point number. If setAmount is never called,
     * it goes out as 0.0.
     */
    private double amount;
    private String customer_ip;

    public CreateOrderApi setPay_channel(int pay_channel) {
        this.pay_channel = pay_channel;
        return this;
    }

    public CreateOrderApi setProduct_id(String product_id) {
        this.product_id = product_id;
        return this;
    }

    public CreateOrderApi setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public CreateOrderApi setAmount(double amount) {
        this.amount = amount;
        return this;
    }

    public CreateOrderApi setCustomer_ip(String customer_ip) {
        this.customer_ip = customer_ip;
        return this;
    }

    @Override
    public String getApi() {
        return "Pay/create";
    }
}
