/*
 * Names the user and team for the UserRelate/UserQuitTeam request; the two chained setters fill
 * user_id and team_id, and getApi only returns the path.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 描述: 退出拼班
 **/
public class QuitGroupApi implements IRequestApi {

    private String user_id;
    private String team_id;

    public QuitGroupApi setUser_id(String user_id) {
        this.user_id = user_id;
        return this;
    }

    public QuitGroupApi setTeam_id(String team_id) {
        this.team_id = team_id;
        return this;
    }

    @Override
    public String getApi() {
        return "UserRelate/UserQuitTeam";
    }
}
