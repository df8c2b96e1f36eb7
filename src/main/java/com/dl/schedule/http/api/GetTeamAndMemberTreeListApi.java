/*
 * Names the endpoint that returns teams with their members as a tree; the request carries no
 * parameters.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc：获取群组和成员树列表
 */
public class GetTeamAndMemberTreeListApi implements IRequestApi {
    @Override
    public String getApi() {
        return "Team/GetTeamAndMemberTreeList";
    }
}
