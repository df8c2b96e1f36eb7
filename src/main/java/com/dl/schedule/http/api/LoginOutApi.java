/*
 * Has no fields; getApi passes the Account/LogoutV2 path through MyApplication.configUrl for the
 * logout request.
 */
package com.dl.schedule.http.api;

import com.dl.schedule.MyApplication;
import com.hjq.http.config.IRequestApi;

/**
 * des : 登出接口
 */
public class LoginOutApi implements IRequestApi {
    @Override
    public String getApi() {
        return MyApplication.configUrl("Account/LogoutV2");
    }
}
