/*
 * Holds the fields for the Account/LoginV5 login request; identifier, login_type, credential and
 * pwd are public and can also be set through chained setters, and getApi returns the path as-is,
 * without the configUrl wrapping that LoginApi uses.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * des : 登录接口V5
 */
public class LoginV5Api implements IRequestApi {

    public String identifier ;
    public int login_type ;
    public String credential ;
    public String pwd;

    public LoginV5Api setIdentifier(String identifier) {
        this.identifier = identifier;
        return this;
    }

    public LoginV5Api setLogin_type(int login_type) {
        this.login_type = login_type;
        return this;
    }

    public LoginV5Api setCredential(String credential) {
        this.credential = credential;
        return this;
    }

    public LoginV5Api setPwd(String pwd) {
        this.pwd = pwd;
        return this;
    }

    @Override
    public String getApi() {
        return "Account/LoginV5";
    }

}
