/*
 * Carries the email, the emailed code and the new password for the Account/ResetPWD request, each
 * set through a chained setter.
 */
package com.dl.schedule.http.api;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;

/**
 * 描述: 重置密码
 **/
public class PwdResetApi implements IRequestApi {

    @SerializedName(value = "email")//邮箱
    private String email;

    @SerializedName(value = "email_code")//邮箱验证码
    private String email_code;

    @SerializedName(value = "pwd")//新密码
    private String pwd;

    public PwdResetApi setEmail(String email) {
        this.email = email;
        return this;
    }

    public PwdResetApi setEmail_code(String email_code) {
        this.email_code = email_code;
        return this;
    }

    public PwdResetApi setPwd(String pwd) {
        this.pwd = pwd;
        return this;
    }

    @Override
    public String getApi() {
        return "Account/ResetPWD";
    }
}
