/*
 * Read-only Gson bean for one invoice request. It holds the invoice title, registration number,
 * address and phone, bank name and account, a remark, an email, the amount and the creation time.
 */
package com.dl.schedule.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One invoice request (Invoice/GetInvoice).
 */
public class InvoiceDetailsBean {

    /**
     * Each text field is null when its key is missing from the JSON.
     */
    @SerializedName("invoice_title")
    private String invoiceTitle;
    @SerializedName("register_no")
    private String registerNo;
    @SerializedName("register_address")
    private String registerAddress;
    @SerializedName("register_phone")
    private String registerPhone;
    @SerializedName("bank_name")
    private String bankName;
    @SerializedName("bank_account")
    private String bankAccount;
    @SerializedName("remark")
    private String remark;
    @SerializedName("email")
    private String email;
    /**
     * A float keeps about seven significant digits, so 12345.67 still prints as written, but sums
     * of many amounts can drift. Format to two decimals for display.
     */
    @SerializedName("invoice_amount")
    private float invoiceAmount;
    /**
     * Kept as the server's string; nothing here parses it.
     */
    @SerializedName("created_date_time")
    private String createdDateTime;

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public String getRegisterNo() {
        return registerNo;
    }

    public String getRegisterAddress() {
        return registerAddress;
    }

    public String getRegisterPhone() {
        return registerPhone;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public String getRemark() {
        return remark;
    }

    public String getEmail() {
        return email;
    }

    public float getInvoiceAmount() {
        return invoiceAmount;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }
}
