/*
 * Carries an email identifier, a verification code and pwd to the Account/EmailCreate endpoint.
 * Each value is a public field, and the setters return this, so a request can be built in one
 * chained expression.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc：邮箱登录请求
 */
public class EmailCreateApi implements IRequestApi {
    /**
     * 邮箱
     */
    public String identifier;
    /**
     * 验证码
     */
    public String code;
    public String pwd;

    public EmailCreateApi setIdentifier(String identifier) {
        this.identifier = identifier;
        return this;
    }

    public EmailCreateApi setCode(String code) {
        this.code = code;
        return this;
    }

    public EmailCreateApi setPwd(String pwd) {
        this.pwd = pwd;
        return this;
    }

    @Override
    public String getApi() {
        return "Account/EmailCreate";
    }
}
