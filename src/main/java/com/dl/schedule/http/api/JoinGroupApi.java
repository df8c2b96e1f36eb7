/*
 * Describes a request to join a team by code: chained setters fill team_code, user_id and
 * user_name, and getApi returns the relative path Team/JoinTeam without passing it through
 * MyApplication.configUrl.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 描述: 加入拼班
 **/
public class JoinGroupApi implements IRequestApi {

    private String team_code;

    private String user_id;

    private String user_name;

    public JoinGroupApi setTeam_code(String team_code) {
        this.team_code = team_code;
        return this;
    }

    public JoinGroupApi setUser_id(String user_id) {
        this.user_id = user_id;
        return this;
    }

    public JoinGroupApi setUser_name(String user_name) {
        this.user_name = user_name;
        return this;
    }

    @Override
    public String getApi() {
        return "Team/JoinTeam";
    }
}
