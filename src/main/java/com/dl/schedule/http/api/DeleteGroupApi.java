/*
 * Request that deletes a team, naming it by team_id in the query string of Team/DeleteTeam. The id
 * must be set before getApi runs.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

public class DeleteGroupApi implements IRequestApi {

    private String team_id;

    @Override
    public String getApi() {
        return String.format("Team/DeleteTeam?team_id=%s", team_id);
    }

    public DeleteGroupApi setTeam_id(String team_id) {
        this.team_id = team_id;
        return this;
    }
}
