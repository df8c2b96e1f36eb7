/*
 * Edits one team member through Team/UpdateTeamMember, identified by user_relate_id within
 * team_id, carrying a display name, a phone code and two int flags.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 描述: 修改拼班成员信息
 **/
public class UpdateGroupMemberApi implements IRequestApi {

    private String user_relate_id;
    private String related_user_name;
    private String team_id;
    private String phone_code;
    /**
     * is_admin and is_on_schedule are ints rather than booleans and default to 0 when their
     * setters are not called, so an unset flag holds 0 rather than being absent.
     */
    private int is_admin;
    private int is_on_schedule;

    public UpdateGroupMemberApi setIs_on_schedule(int is_on_schedule) {
        this.is_on_schedule = is_on_schedule;
        return this;
    }

    public UpdateGroupMemberApi setTeam_id(String team_id) {
        this.team_id = team_id;
        return this;
    }

    public UpdateGroupMemberApi setRelated_user_name(String related_user_name) {
        this.related_user_name = related_user_name;
        return this;
    }

    public UpdateGroupMemberApi setIs_admin(int is_admin) {
        this.is_admin = is_admin;
        return this;
    }

    public UpdateGroupMemberApi setUser_relate_id(String user_relate_id) {
        this.user_relate_id = user_relate_id;
        return this;
    }

    public UpdateGroupMemberApi setPhone_code(String phone_code) {
        this.phone_code = phone_code;
        return this;
    }


    @Override
    public String getApi() {
        return "Team/UpdateTeamMember";
    }
}
