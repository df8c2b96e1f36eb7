/*
 * Request object that assigns one shift on one date to a list of users in a team. Chained setters
 * fill it, and it is sent as JSON to Schedule/InsertTeamSchedule.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.util.List;

public class CreateGroupSchedulingApi implements IRequestApi, IRequestType {
    private String team_id;
    private String schedule_date;
    private String shift_id;
    /**
     * The capitalized field name UserIdList is used as the JSON key as written, so renaming the
     * field changes the request.
     */
    private List<String> UserIdList;
    private String remark;

    public CreateGroupSchedulingApi setTeam_id(String team_id) {
        this.team_id = team_id;
        return this;
    }

    public CreateGroupSchedulingApi setSchedule_date(String schedule_date) {
        this.schedule_date = schedule_date;
        return this;
    }

    public CreateGroupSchedulingApi setShift_id(String shift_id) {
        this.shift_id = shift_id;
        return this;
    }

    /**
     * Stores the caller's list by reference, so edits to that list before sending change the body.
     */
    public CreateGroupSchedulingApi setUserIdList(List<String> userIdList) {
        UserIdList = userIdList;
        return this;
    }

    public CreateGroupSchedulingApi setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    @Override
    public String getApi() {
        return "Schedule/InsertTeamSchedule";
    }
}
