/*
 * Changes the user's password by sending pwd and its repeat verify_pwd to Account/UserResetPWD;
 * nothing here checks that the two match.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 描述: 用户修改密码
 **/
public class UserResetPWDApi implements IRequestApi {

    public String pwd;
    public String verify_pwd;

    public UserResetPWDApi setPwd(String pwd) {
        this.pwd = pwd;
        return this;
    }

    public UserResetPWDApi setVerify_pwd(String verify_pwd) {
        this.verify_pwd = verify_pwd;
        return this;
    }

    @Override
    public String getApi() {
        return "Account/UserResetPWD";
    }
}
