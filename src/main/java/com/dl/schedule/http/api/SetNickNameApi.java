/*
 * Sets the user's nickname through Users/SetNickname; setNickName stores its argument in the field
 * named nick_name.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 描述: 设置昵称
 **/
public class SetNickNameApi implements IRequestApi {

    private String nick_name;

    public SetNickNameApi setNickName(String nickname) {
        this.nick_name = nickname;
        return this;
    }

    @Override
    public String getApi() {
        return "Users/SetNickname";
    }
}
