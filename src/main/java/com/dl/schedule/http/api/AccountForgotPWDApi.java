/*
 * Request object for resetting an account password. Callers chain the setters to fill identifier,
 * pwd and verify_pwd, and the HTTP library sends the fields to the path that getApi returns.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

public class AccountForgotPWDApi implements IRequestApi {

    public String identifier;
    public String pwd;
    public String verify_pwd;

    public AccountForgotPWDApi setIdentifier(String identifier) {
        this.identifier = identifier;
        return this;
    }

    public AccountForgotPWDApi setPwd(String pwd) {
        this.pwd = pwd;
        return this;
    }

    public AccountForgotPWDApi setVerify_pwd(String verify_pwd) {
        this.verify_pwd = verify_pwd;
        return this;
    }

    @Override
    public String getApi() {
        return  "Account/AccountResetPWD";
    }
}
