/*
 * Gson fills one team from a reply: its id and name, the user's admin flag and role in it, and its
 * members as nested MemberList entries that hold only a name. Only getters are exposed, so every
 * value comes from the JSON.
 */
package com.dl.schedule.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A team with its members, for the side menu.
 */
public class UserGroupTreeListBean {

    @SerializedName("data_id")
    private String dataId;
    @SerializedName("data_name")
    private String dataName;
    /** 1 when the user manages the team. */
    @SerializedName("is_admin")
    private int isAdmin;
    @SerializedName("role_type")
    private int roleType;
    /**
     * A reference field, so Gson leaves it null when member_list is missing; code that loops over
     * getMemberList() has to allow for that.
     */
    @SerializedName("member_list")
    private List<MemberList> memberList;

    public String getDataId() {
        return dataId;
    }

    public String getDataName() {
        return dataName;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public int getRoleType() {
        return roleType;
    }

    public List<MemberList> getMemberList() {
        return memberList;
    }

    /**
     * A member of the team.
     */
    public static class MemberList {

        @SerializedName("related_user_name")
        private String relatedUserName;

        public String getRelatedUserName() {
            return relatedUserName;
        }
    }
}
