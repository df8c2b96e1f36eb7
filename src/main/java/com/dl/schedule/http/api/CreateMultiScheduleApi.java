/*
 * Request object like CreateGroupSchedulingApi, except it takes a list of shifts in shift_id_list.
 * This lets several shifts on one date go to every user in UserIdList in a single JSON request.
 */
package com.dl.schedule.http.api;

import com.dl.schedule.MyApplication;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.util.List;

public class CreateMultiScheduleApi implements IRequestApi, IRequestType {
    public String team_id;
    public String schedule_date;
    public List<String> shift_id_list;
    /**
     * The fields are public, so callers may set them directly. The capitalized name UserIdList is
     * used as written for its key.
     */
    public List<String> UserIdList;
    public String remark;

    @Override
    public String getApi() {
        // The path goes through MyApplication.configUrl rather than being returned bare like
        // CreateGroupSchedulingApi's.
        return MyApplication.configUrl("Schedule/InsertTeamMultiSchedule");
    }

    public CreateMultiScheduleApi setTeam_id(String team_id) {
        this.team_id = team_id;
        return this;
    }

    public CreateMultiScheduleApi setSchedule_date(String schedule_date) {
        this.schedule_date = schedule_date;
        return this;
    }

    public CreateMultiScheduleApi setShift_id_list(List<String> shift_id_list) {
        this.shift_id_list = shift_id_list;
        return this;
    }

    public CreateMultiScheduleApi setUserIdList(List<String> userIdList) {
        UserIdList = userIdList;
        return this;
    }

    public CreateMultiScheduleApi setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
