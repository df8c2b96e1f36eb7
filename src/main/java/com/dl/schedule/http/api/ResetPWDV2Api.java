/*
 * Sends a password reset for an email or phone identifier, together with the verification code and
 * the new password, to Account/ResetPWDV2; the fields are public and can also be set through
 * chained setters.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 描述: 重置密码V2
 **/
public class ResetPWDV2Api implements IRequestApi {

    public String identifier;//接收邮箱/手机号

    public String pwd ;//新密码

    public String code ;//验证码

    public ResetPWDV2Api setIdentifier(String identifier) {
        this.identifier = identifier;
        return this;
    }

    public ResetPWDV2Api setPwd(String pwd) {
        this.pwd = pwd;
        return this;
    }

    public ResetPWDV2Api setCode(String code) {
        this.code = code;
        return this;
    }

    @Override
    public String getApi() {
        return "Account/ResetPWDV2";
    }
}
