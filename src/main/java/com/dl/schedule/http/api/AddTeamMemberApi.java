/*
 * Request object that adds a user to a team at the Team/AddTeamUser path. Each setter stores one
 * field and returns this, so calls can be chained before the request is sent.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

public class AddTeamMemberApi implements IRequestApi {

    /**
     * The int flags default to 0, so a skipped setIs_admin or setIs_on_schedule call still sends
     * 0.
     */
    private int is_admin;
    private int is_on_schedule;
    private String phone_code;
    private String related_user_name;
    private String team_id;

    @Override
    public String getApi() {
        return "Team/AddTeamUser";
    }

    public AddTeamMemberApi setIs_on_schedule(int is_on_schedule) {
        this.is_on_schedule = is_on_schedule;
        return this;
    }

    public AddTeamMemberApi setTeam_id(String team_id) {
        this.team_id = team_id;
        return this;
    }

    public AddTeamMemberApi setRelated_user_name(String related_user_name) {
        this.related_user_name = related_user_name;
        return this;
    }

    public AddTeamMemberApi setPhone_code(String phone_code) {
        this.phone_code = phone_code;
        return this;
    }

    public AddTeamMemberApi setIs_admin(int is_admin) {
        this.is_admin = is_admin;
        return this;
    }
}
