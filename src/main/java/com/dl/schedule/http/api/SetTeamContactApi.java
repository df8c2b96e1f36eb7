/*
 * Updates only a team's contact person: team_id selects the team, and contact_name and
 * contact_mobile give the new values, sent to Team/SetTeamContact.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 描述: 设置拼班负责人
 **/
public class SetTeamContactApi implements IRequestApi {

    private String team_id;
    private String contact_name;
    /**
     * The mobile number is kept as a string, so leading zeros and country prefixes pass through
     * unchanged.
     */
    private String contact_mobile;

    public SetTeamContactApi setTeam_id(String team_id) {
        this.team_id = team_id;
        return this;
    }

    public SetTeamContactApi setContact_name(String contact_name) {
        this.contact_name = contact_name;
        return this;
    }

    public SetTeamContactApi setContact_mobile(String contact_mobile) {
        this.contact_mobile = contact_mobile;
        return this;
    }

    @Override
    public String getApi() {
        return "Team/SetTeamContact";
    }
}
