/*
 * Lists orders that an invoice can be applied for; the request carries no parameters.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc：获取订单列表(申请发票)
 */
public class GetOrderListApi implements IRequestApi {
    @Override
    public String getApi() {
        return "Invoice/GetApplyInvoiceOrderList";
    }
}
