/*
 * Requests the member list of one team; team_id is set through a chainable setter and is not part
 * of the fixed path.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc：获取群组成员列表
 */
public class GetGroupMemberListApi implements IRequestApi {
    private String team_id;

    public GetGroupMemberListApi setTeam_id(String team_id) {
        this.team_id = team_id;
        return this;
    }

    @Override
    public String getApi() {
        return "Team/GetTeamMemberList";
    }
}
