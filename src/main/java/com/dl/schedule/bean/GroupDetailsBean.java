/*
 * Team record filled in by Gson from a lookup. It holds the team's name, code, contact and
 * creation time as strings. An integer action_type tells which action the user may be offered.
 */
package com.dl.schedule.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One team, found by keyword or id.
 */
public class GroupDetailsBean {

    /**
     * The explicit keys keep the JSON mapping fixed even if the Java fields are renamed.
     */
    @SerializedName("team_id")
    private String team_id;
    @SerializedName("team_name")
    private String team_name;
    @SerializedName("team_qcode")
    private String team_qcode;
    @SerializedName("contact_name")
    private String contact_name;
    @SerializedName("contact_mobile")
    private String contact_mobile;
    @SerializedName("created_date_time")
    private String created_date_time;
    /** What the user may do: 1 join, 3 quit, 5 delete. */
    @SerializedName("action_type")
    private int action_type;

    /**
     * Getters only, with no setters or constructor, so the values arrive through Gson's reflective
     * deserialisation.
     */
    public String getTeam_id() {
        return team_id;
    }

    public String getTeam_name() {
        return team_name;
    }

    public String getTeam_qcode() {
        return team_qcode;
    }

    public String getContact_name() {
        return contact_name;
    }

    public String getContact_mobile() {
        return contact_mobile;
    }

    public String getCreated_date_time() {
        return created_date_time;
    }

    /**
     * A missing key leaves 0, which is none of 1, 3 or 5.
     */
    public int getAction_type() {
        return action_type;
    }
}
