package com.dl.schedule.bean;

import com.google.gson.annotations.SerializedName;

/**
 * An order chosen for an invoice; sent in InvoiceApplyApi's order_list, so the field names are the
 * keys.
 */
public class InvoiceOrderListBean {

    @SerializedName("order_id")
    private String order_id;
    @SerializedName("order_amount")
    private float order_amount;

    public InvoiceOrderListBean(String order_id, float order_amount) {
        this.order_id = order_id;
        this.order_amount = order_amount;
    }

    public float getOrder_amount() {
        return order_amount;
    }
}
