/*
 * Names the Invoice/GetInvoiceList endpoint; the request carries no parameters.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc：获取电子文件列表
 */
public class GetInvoiceListApi implements IRequestApi {
    @Override
    public String getApi() {
        return "Invoice/GetInvoiceList";
    }
}
