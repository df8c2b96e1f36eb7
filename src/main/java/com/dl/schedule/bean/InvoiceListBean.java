/*
 * Summary row for the invoice request list: id, title, amount, a numeric state and two timestamps
 * kept as strings. Gson fills it in and it is read through getters only.
 */
package com.dl.schedule.bean;

import com.google.gson.annotations.SerializedName;

/**
 * An invoice request in the list.
 */
public class InvoiceListBean {

    @SerializedName("invoice_id")
    private String invoiceId;
    @SerializedName("invoice_title")
    private String invoiceTitle;
    @SerializedName("invoice_amount")
    private float invoiceAmount;
    /** 3 when issued. */
    @SerializedName("invoice_state")
    private int invoiceState;
    /** Empty until issued. */
    @SerializedName("invoice_date_time")
    private String invoiceDateTime;
    @SerializedName("created_date_time")
    private String createdDateTime;

    public String getInvoiceId() {
        return invoiceId;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public float getInvoiceAmount() {
        return invoiceAmount;
    }

    /**
     * A missing key gives 0; any value other than 3 means not issued, per the field note.
     */
    public int getInvoiceState() {
        return invoiceState;
    }

    /**
     * Check for empty as well as null before showing this, since it stays empty until the invoice
     * is issued.
     */
    public String getInvoiceDateTime() {
        return invoiceDateTime;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }
}
