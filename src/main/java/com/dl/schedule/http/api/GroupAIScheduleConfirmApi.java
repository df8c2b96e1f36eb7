/*
 * Confirms an intelligent team schedule identified by data_group_id. It is sent as a form body to
 * a path passed through MyApplication.configUrl, and its one setter returns this.
 */
package com.dl.schedule.http.api;

import com.dl.schedule.MyApplication;
import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * desc：群组智能排班确认
 */
public class GroupAIScheduleConfirmApi implements IRequestApi, IRequestType {
    @SerializedName("data_group_id")
    private String data_group_id;

    public GroupAIScheduleConfirmApi setData_group_id(String data_group_id) {
        this.data_group_id = data_group_id;
        return this;
    }

    @Override
    public String getApi() {
        return MyApplication.configUrl("TeamSchedule/TeamIntelligentSchedulePublish");
    }

    @Override
    public BodyType getBodyType() {
        // FORM here, unlike the JSON body of the scheduling request; the object holds a single
        // string field.
        return BodyType.FORM;
    }
}
