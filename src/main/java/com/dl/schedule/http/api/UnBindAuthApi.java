/*
 * Removes a bound login from a user through Users/UnBindOAuth, carrying the binding type, user id,
 * email or phone identifier, temporary credential, password, and an image captcha answer with its
 * key.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 描述: 解除绑定
 **/
public class UnBindAuthApi implements IRequestApi {

    /**
     * bind_type is a plain int that the setter stores without any range check.
     */
    private int bind_type;//绑定的类型
    private String user_id;
    private String identifier;//邮箱或者手机号
    private String credential;//临时密码
    private String pwd;//密码
    /**
     * Unlike the other fields, v_code and v_code_key are public, yet they can also be set with the
     * chained setters below.
     */
    public String v_code;//图片验证码
    public String v_code_key;//图片验证码key

    public UnBindAuthApi setBind_type(int bind_type) {
        this.bind_type = bind_type;
        return this;
    }

    public UnBindAuthApi setUser_id(String user_id) {
        this.user_id = user_id;
        return this;
    }

    public UnBindAuthApi setIdentifier(String identifier) {
        this.identifier = identifier;
        return this;
    }

    public UnBindAuthApi setCredential(String credential) {
        this.credential = credential;
        return this;
    }

    public UnBindAuthApi setPwd(String pwd) {
        this.pwd = pwd;
        return this;
    }

    public UnBindAuthApi setV_code_key(String v_code_key) {
        this.v_code_key = v_code_key;
        return this;
    }

    public UnBindAuthApi setV_code(String v_code) {
        this.v_code = v_code;
        return this;
    }

    @Override
    public String getApi() {
        return "Users/UnBindOAuth";
    }
}
