/*
 * Asks SMS/Send to send a verification code to mobile; type is passed through as an int that
 * nothing here checks.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * des : 发送验证码
 */
public class SendCodeApi implements IRequestApi {

    public String mobile;
    public int type;

    public SendCodeApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public SendCodeApi setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public String getApi() {
        return "SMS/Send";
    }

}
