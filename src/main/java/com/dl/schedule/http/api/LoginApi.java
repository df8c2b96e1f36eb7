/*
 * Builds the login request: a caller picks one LOGIN_ constant for setLogin_type, fills whichever
 * of identifier, credential, name, email and pwd it needs through chained setters, and the object
 * goes as a JSON body to the path MyApplication.configUrl returns for Account/LoginV3.
 */
package com.dl.schedule.http.api;

import com.dl.schedule.MyApplication;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 登录相关
 */
public class LoginApi implements IRequestApi, IRequestType {

    /**
     * These codes are passed as-is through setLogin_type, which checks nothing, so any int is
     * accepted as a login type.
     */
    public static final int LOGIN_VISITOR = 1;//访客登录
    public static final int LOGIN_ACCOUNT = 3;//账号登录
    public static final int LOGIN_PHONE = 5;//手机登录
    public static final int LOGIN_WECHAT = 7;//微信登录

    public static final int LOGIN_EMAIL_REG = 11;//注册
    public static final int LOGIN_EMAIL       = 13;//邮箱登录

    private int login_type;
    private String identifier;
    private String credential;//临时登录密码
    private String name;
    private String email;
    private String pwd;

    @Override
    public String getApi() {
        return MyApplication.configUrl("Account/LoginV3");
    }

    /**
     * Returning JSON makes the library send the fields as a JSON body.
     */
    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    public LoginApi setLogin_type(int login_type) {
        this.login_type = login_type;
        return this;
    }

    public LoginApi setIdentifier(String identifier) {
        this.identifier = identifier;
        return this;
    }

    public LoginApi setCredential(String credential) {
        this.credential = credential;
        return this;
    }

    public LoginApi setName(String name) {
        this.name = name;
        return this;
    }

    public LoginApi setEmail(String email) {
        this.email = email;
        return this;
    }

    public LoginApi setPwd(String pwd) {
        this.pwd = pwd;
        return this;
    }
}
