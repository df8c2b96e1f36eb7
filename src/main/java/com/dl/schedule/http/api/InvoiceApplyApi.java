/*
 * Sends an invoice application to the Invoice/ApplyInvoice endpoint. The HTTP library takes the
 * path from getApi and, through getBodyType, serializes this object as JSON. Each setter returns
 * this, so a request is built in one chained expression and then posted. The field names are the
 * wire keys, so renaming a field changes what the server receives.
 */
package com.dl.schedule.http.api;

import com.dl.schedule.bean.InvoiceOrderListBean;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.util.List;

/**
 * desc：申请开票. Sent as JSON, so order_list goes out as an array of {order_id, order_amount}.
 */
public class InvoiceApplyApi implements IRequestApi, IRequestType {

    /**
     * No field is checked or given a default here; a setter that is never called leaves its string
     * null and invoice_amount at 0.
     */
    private String invoice_title;
    private String register_no;
    private String register_address;
    private String register_phone;
    private String bank_name;
    private String bank_account;
    private String remark;
    private String email;
    /**
     * Only the list reference is stored, so the list as it stands when the request is serialized
     * is what gets sent.
     */
    private List<InvoiceOrderListBean> order_list;
    /**
     * The sum of the chosen orders' amounts.
     */
    private float invoice_amount;

    @Override
    public String getApi() {
        return "Invoice/ApplyInvoice";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    public InvoiceApplyApi setInvoice_title(String invoice_title) {
        this.invoice_title = invoice_title;
        return this;
    }

    public InvoiceApplyApi setRegister_no(String register_no) {
        this.register_no = register_no;
        return this;
    }

    public InvoiceApplyApi setRegister_address(String register_address) {
        this.register_address = register_address;
        return this;
    }

    public InvoiceApplyApi setRegister_phone(String register_phone) {
        this.register_phone = register_phone;
        return this;
    }

    public InvoiceApplyApi setBank_name(String bank_name) {
        this.bank_name = bank_name;
        return this;
    }

    public InvoiceApplyApi setBank_account(String bank_account) {
        this.bank_account = bank_account;
        return this;
    }

    public InvoiceApplyApi setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public InvoiceApplyApi setEmail(String email) {
        this.email = email;
        return this;
    }

    public InvoiceApplyApi setOrder_list(List<InvoiceOrderListBean> order_list) {
        this.order_list = order_list;
        return this;
    }

    /**
     * Nothing here derives this value from order_list; the caller passes the total itself.
     */
    public InvoiceApplyApi setInvoice_amount(float invoice_amount) {
        this.invoice_amount = invoice_amount;
        return this;
    }
}
