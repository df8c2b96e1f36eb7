/*
 * Names the Users/UserInfo endpoint; the request carries no parameters.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc：获取用户信息
 */
public class GetUserInfoApi implements IRequestApi {

    @Override
    public String getApi() {
        return "Users/UserInfo";
    }
}
