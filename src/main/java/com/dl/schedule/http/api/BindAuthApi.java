/*
 * Request object for binding a credential to a user at Users/BindOAuth. Callers pick a bind_type
 * from the constants below and chain setters for the remaining fields.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

public class BindAuthApi implements IRequestApi {

    /**
     * These are the named bind_type values. setBind_type takes a plain int, so any other number is
     * sent as given.
     */
    public static final int BIND_ACCOUNT = 3;
    public static final int BIND_PHONE = 5;
    public static final int BIND_EMAIL = 11;
    public static final int BIND_WECHAT = 7;

    private int bind_type;
    private String user_id;
    private String credential;
    private String identifier;
    private String pwd;

    /**
     * Unlike the private fields above, these two are public and can also be assigned directly.
     */
    public String v_code_key;
    public String v_code;

    public BindAuthApi setBind_type(int bind_type) {
        this.bind_type = bind_type;
        return this;
    }

    public BindAuthApi setUser_id(String user_id) {
        this.user_id = user_id;
        return this;
    }

    public BindAuthApi setIdentifier(String identifier) {
        this.identifier = identifier;
        return this;
    }

    public BindAuthApi setCredential(String credential) {
        this.credential = credential;
        return this;
    }

    public BindAuthApi setPwd(String pwd) {
        this.pwd = pwd;
        return this;
    }

    public BindAuthApi setV_code_key(String v_code_key) {
        this.v_code_key = v_code_key;
        return this;
    }

    public BindAuthApi setV_code(String v_code) {
        this.v_code = v_code;
        return this;
    }

    @Override
    public String getApi() {
        return "Users/BindOAuth";
    }

}
