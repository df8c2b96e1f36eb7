/*
 * Targets the VCode/V endpoint with one public field, k, set through a chainable setter.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc：获得验证图片
 */
public class GetVerifyImgApi implements IRequestApi {
    public String k;



    public GetVerifyImgApi setK(String k) {
        this.k = k;
        return this;
    }

    @Override
    public String getApi() {
        return "VCode/V";
    }
}
