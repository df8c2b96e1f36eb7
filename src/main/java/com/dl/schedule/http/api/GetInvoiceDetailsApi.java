/*
 * Fetches one electronic document's details by invoice_id, which is held in a private field set
 * through a chainable setter.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc：获取电子文件详情
 */
public class GetInvoiceDetailsApi implements IRequestApi {
    private String invoice_id;

    public GetInvoiceDetailsApi setInvoice_id(String invoice_id) {
        this.invoice_id = invoice_id;
        return this;
    }

    @Override
    public String getApi() {
        return "Invoice/GetInvoice";
    }
}
