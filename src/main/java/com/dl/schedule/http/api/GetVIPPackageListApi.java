/*
 * Names the App/product_list endpoint for VIP packages; the request carries no parameters.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc：获取VIP包列表
 */
public class GetVIPPackageListApi implements IRequestApi {
    @Override
    public String getApi() {
        return "App/product_list";
    }
}
