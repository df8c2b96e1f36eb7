/*
 * Carries one avatar string, set through a chained setter, for the Users/SetAvatar request.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *描述: 设置头像
 */
public class SetAvatarApi implements IRequestApi {

    private String avatar;

    public SetAvatarApi setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    @Override
    public String getApi() {
        return "Users/SetAvatar";
    }
}
