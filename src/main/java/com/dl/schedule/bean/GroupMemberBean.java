/*
 * Member record filled in by Gson, with ids, name, contact details and avatar. Two integer flags
 * and the user_type string mark admins, members on the schedule and members without an account. It
 * implements Serializable so it can travel as an intent extra. No serialVersionUID is declared, so
 * the JVM derives one from the class shape. isAdmin is the only field that can change after
 * deserialisation.
 */
package com.dl.schedule.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A team member (Team/GetTeamMemberList). Passed as a Serializable extra.
 */
public class GroupMemberBean implements Serializable {

    @SerializedName("user_relate_id")
    private String userRelateId;
    @SerializedName("related_user_id")
    private String relatedUserId;
    @SerializedName("related_user_name")
    private String relatedUserName;
    /** 1 for a team admin. */
    @SerializedName("is_admin")
    private int isAdmin;
    @SerializedName("phone_code")
    private String phone_code;
    @SerializedName("email")
    private String email;
    @SerializedName("avatar")
    private String avatar;
    /** "TS" marks a member without an account. */
    @SerializedName("user_type")
    private String user_type;
    /** 0 when the member is on the schedule. */
    @SerializedName("schedule_on")
    private int scheduleOn;

    public String getUserRelateId() {
        return userRelateId;
    }

    public String getRelatedUserId() {
        return relatedUserId;
    }

    public String getRelatedUserName() {
        return relatedUserName;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    /**
     * The only setter; every other value stays as Gson read it.
     */
    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getPhone_code() {
        return phone_code;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Null when the key is absent, so compare with "TS".equals(...) rather than calling equals on
     * this value.
     */
    public String getUser_type() {
        return user_type;
    }

    /**
     * A missing key gives 0, which the field note reads as being on the schedule.
     */
    public int getScheduleOn() {
        return scheduleOn;
    }
}
