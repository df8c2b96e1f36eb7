/*
 * Works like SendEmailApi but is keyed by identifier instead of email, sending identifier and an
 * unchecked int type to Email/SendV2.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 描述:  发送邮箱验证码
 **/
public class SendEmailV2Api implements IRequestApi {

    private String identifier;
    private int type;

    public SendEmailV2Api setIdentifier(String identifier) {
        this.identifier = identifier;
        return this;
    }

    public SendEmailV2Api setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public String getApi() {
        return "Email/SendV2";
    }
}
