/*
 * Fetches a team by formatting team_id into the query string when getApi runs; a team_id that was
 * never set appears as the text null.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc：获取群组通过id
 */
public class GetTeamByIdApi implements IRequestApi {

    private String team_id;

    @Override
    public String getApi() {
        return String.format("Team/GetTeamByTeamId?team_id=%s",team_id);
    }

    public GetTeamByIdApi setTeam_id(String team_id) {
        this.team_id = team_id;
        return this;
    }
}
