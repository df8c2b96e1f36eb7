/*
 * Describes the login request: chained setters fill the login type, identifier and credential,
 * getApi builds the path through MyApplication.configUrl, and getBodyType has the fields sent as a
 * JSON body.
 */
package com.dl.schedule.http.api;

import com.dl.schedule.MyApplication;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class LoginV2Api implements IRequestApi, IRequestType {

    @Override
    public String getApi() {
        return MyApplication.configUrl("Account/LoginV2");
    }

    public LoginV2Api setLogin_type(int login_type) {
        this.login_type = login_type;
        return this;
    }

    public LoginV2Api setIdentifier(String identifier) {
        this.identifier = identifier;
        return this;
    }

    public LoginV2Api setCredential(String credential) {
        this.credential = credential;
        return this;
    }

    /**
     * Unset fields keep their defaults, so login_type is 0 unless its setter is called.
     */
    private int login_type;
    private String identifier;
    private String credential;

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
