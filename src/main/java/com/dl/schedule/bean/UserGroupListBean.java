package com.dl.schedule.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The user or one of the user's teams, for report filters.
 */
public class UserGroupListBean {

    @SerializedName("data_id")
    private String dataId;
    @SerializedName("data_name")
    private String dataName;
    /** 1 the user, 2 a team. */
    @SerializedName("data_type")
    private int dataType;

    public String getDataId() {
        return dataId;
    }

    public String getDataName() {
        return dataName;
    }

    public int getDataType() {
        return dataType;
    }
}
