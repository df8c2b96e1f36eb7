/*
 * Asks Email/Send to mail a verification code to email, with type set through a chained setter as
 * an int that nothing here checks.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 描述: 发送邮箱验证码
 **/
public class SendEmailApi implements IRequestApi {

    private String email;
    private int type;

    public SendEmailApi setEmail(String email) {
        this.email = email;
        return this;
    }

    public SendEmailApi setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public String getApi() {
        return "Email/Send";
    }
}
