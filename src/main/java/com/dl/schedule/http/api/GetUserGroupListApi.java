/*
 * Names the Team/GetTeamAndMemberList endpoint; the request carries no parameters.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc：获取群组与成员列表
 */
public class GetUserGroupListApi implements IRequestApi {
    @Override
    public String getApi() {
        return "Team/GetTeamAndMemberList";
    }
}
