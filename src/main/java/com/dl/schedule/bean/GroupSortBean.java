package com.dl.schedule.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A member's place in the team order; sent as JSON by GroupMemberSortApi.
 */
public class GroupSortBean {

    @SerializedName("team_id")
    private String teamId;
    @SerializedName("related_user_id")
    private String relatedUserId;
    @SerializedName("display_order")
    private int displayOrder;

    public GroupSortBean(String teamId, String relatedUserId, int displayOrder) {
        this.teamId = teamId;
        this.relatedUserId = relatedUserId;
        this.displayOrder = displayOrder;
    }
}
