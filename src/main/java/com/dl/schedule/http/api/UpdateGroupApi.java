/*
 * Changes a team's name and contact details in one Team/UpdateTeam request, with team_id picking
 * the team; each chained setter fills one field.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 描述: 设置拼班信息
 **/
public class UpdateGroupApi implements IRequestApi {

    private String team_id;
    /**
     * Unlike SetTeamContactApi, this request also carries team_name, so one call can rename the
     * team while setting its contact.
     */
    private String team_name;
    private String contact_name;
    private String contact_mobile;

    public UpdateGroupApi setTeam_id(String team_id) {
        this.team_id = team_id;
        return this;
    }

    public UpdateGroupApi setTeam_name(String team_name) {
        this.team_name = team_name;
        return this;
    }

    public UpdateGroupApi setContact_name(String contact_name) {
        this.contact_name = contact_name;
        return this;
    }

    public UpdateGroupApi setContact_mobile(String contact_mobile) {
        this.contact_mobile = contact_mobile;
        return this;
    }

    @Override
    public String getApi() {
        return "Team/UpdateTeam";
    }
}
