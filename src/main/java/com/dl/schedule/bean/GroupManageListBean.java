package com.dl.schedule.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A team of the user. Passed between screens as a Serializable extra.
 */
public class GroupManageListBean implements Serializable {

    @SerializedName("team_id")
    private String teamId;
    @SerializedName("team_name")
    private String teamName;
    @SerializedName("team_qcode")
    private String teamQcode;
    /** Team picture; empty when the team has none. */
    @SerializedName("team_url")
    private String teamUrl;
    /** 1 when the user manages the team. */
    @SerializedName("is_admin")
    private int is_admin;
    /** 0 offers the options menu. */
    @SerializedName("relationship_type")
    private int relationship_type;

    public String getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getTeamQcode() {
        return teamQcode;
    }

    public String getTeamUrl() {
        return teamUrl;
    }

    public int getIs_admin() {
        return is_admin;
    }

    public int getRelationship_type() {
        return relationship_type;
    }
}
