/*
 * Holds a managed person's relation id and display name from JSON; it is Serializable and has only
 * String fields, so the whole object can go into an Intent as an extra.
 */
package com.dl.schedule.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A managed person. Passed as a Serializable extra.
 */
public class UserManageListBean implements Serializable {

    @SerializedName("user_relate_id")
    private String userRelateId;
    @SerializedName("related_user_name")
    private String relatedUserName;

    public String getUserRelateId() {
        return userRelateId;
    }

    public String getRelatedUserName() {
        return relatedUserName;
    }
}
