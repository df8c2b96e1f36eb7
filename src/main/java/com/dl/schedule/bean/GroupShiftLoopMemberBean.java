package com.dl.schedule.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A team member as listed for picking (Team/GetTeamMemberList).
 */
public class GroupShiftLoopMemberBean {

    @SerializedName("related_user_id")
    private String relatedUserId;
    @SerializedName("related_user_name")
    private String relatedUserName;
    /** Client-side pick state; not in the JSON. */
    private boolean selected;

    public String getRelatedUserId() {
        return relatedUserId;
    }

    public String getRelatedUserName() {
        return relatedUserName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
