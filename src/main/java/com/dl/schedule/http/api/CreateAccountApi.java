/*
 * Request object for registering an account at Account/AccountCreate. Chained setters fill
 * identifier, pwd, its repeat in verify_pwd, and the v_code_key and v_code pair.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

public class CreateAccountApi implements IRequestApi {

    public String identifier;
    public String pwd;
    public String verify_pwd;
    /**
     * All five fields are public, so callers may assign them directly instead of using the chained
     * setters.
     */
    public String v_code_key;
    public String v_code;

    public CreateAccountApi setIdentifier(String identifier) {
        this.identifier = identifier;
        return this;
    }

    public CreateAccountApi setPwd(String pwd) {
        this.pwd = pwd;
        return this;
    }

    public CreateAccountApi setVerify_pwd(String verify_pwd) {
        this.verify_pwd = verify_pwd;
        return this;
    }

    public CreateAccountApi setV_code_key(String v_code_key) {
        this.v_code_key = v_code_key;
        return this;
    }

    public CreateAccountApi setV_code(String v_code) {
        this.v_code = v_code;
        return this;
    }

    @Override
    public String getApi() {
        return  "Account/AccountCreate";
    }
}
