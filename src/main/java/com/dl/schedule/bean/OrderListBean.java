/*
 * An order the user can tick for invoicing. Its server fields come in through Gson, while the
 * select flag exists only on the client, starts false and is changed through setSelect.
 */
package com.dl.schedule.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A paid order that may be invoiced.
 */
public class OrderListBean {

    @SerializedName("order_id")
    private String orderId;
    @SerializedName("amount")
    private float amount;
    @SerializedName("order_title")
    private String orderTitle;
    @SerializedName("order_created_date_time")
    private String orderCreatedDateTime;
    /** Client-side pick state; not in the JSON. */
    private boolean select;

    public String getOrderId() {
        return orderId;
    }

    public float getAmount() {
        return amount;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public String getOrderCreatedDateTime() {
        return orderCreatedDateTime;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * The JSON has no select key, so every freshly parsed order starts unticked and a reload
     * clears all ticks.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }
}
