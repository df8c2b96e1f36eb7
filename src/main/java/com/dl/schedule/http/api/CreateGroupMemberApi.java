/*
 * Request object for UserRelate/InsertUserRelate that links related_user_id and related_user_name
 * to user_id within team_id, along with a role, two flags and a status. Each setter stores one
 * field and returns this for chaining.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

public class CreateGroupMemberApi implements IRequestApi {

    /**
     * The int fields default to 0 when their setters are skipped, so is_admin, is_view_other,
     * role_type and status always carry a value, even when the caller never set it.
     */
    private int is_admin;
    private int is_view_other;
    private String team_id;
    private String user_id;
    private int role_type;
    private String related_user_id;
    private String related_user_name;
    private int status;

    /**
     * There is no getBodyType override here, so the request goes out in the library's default body
     * format rather than JSON.
     */
    @Override
    public String getApi() {
        return "UserRelate/InsertUserRelate";
    }

    public CreateGroupMemberApi setTeam_id(String team_id) {
        this.team_id = team_id;
        return this;
    }

    public CreateGroupMemberApi setUser_id(String user_id) {
        this.user_id = user_id;
        return this;
    }

    public CreateGroupMemberApi setRole_type(int role_type) {
        this.role_type = role_type;
        return this;
    }

    public CreateGroupMemberApi setRelated_user_id(String related_user_id) {
        this.related_user_id = related_user_id;
        return this;
    }

    public CreateGroupMemberApi setRelated_user_name(String related_user_name) {
        this.related_user_name = related_user_name;
        return this;
    }

    public CreateGroupMemberApi setIs_view_other(int is_view_other) {
        this.is_view_other = is_view_other;
        return this;
    }

    public CreateGroupMemberApi setIs_admin(int is_admin) {
        this.is_admin = is_admin;
        return this;
    }

    public CreateGroupMemberApi setStatus(int status) {
        this.status = status;
        return this;
    }
}
