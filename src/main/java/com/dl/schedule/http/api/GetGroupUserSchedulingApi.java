/*
 * Requests the team schedule list for one team_id, a year and month, and schedule_weekday1.
 * Chainable setters fill private int and String fields, the path is fixed, and any int field whose
 * setter is skipped remains 0.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc：获取群组排班
 */
public class GetGroupUserSchedulingApi implements IRequestApi {
    private int schedule_year;
    private int schedule_month;
    private int schedule_weekday1;
    private String team_id;

    public GetGroupUserSchedulingApi setSchedule_year(int schedule_year) {
        this.schedule_year = schedule_year;
        return this;
    }

    public GetGroupUserSchedulingApi setSchedule_month(int schedule_month) {
        this.schedule_month = schedule_month;
        return this;
    }

    public GetGroupUserSchedulingApi setSchedule_weekday1(int schedule_weekday1) {
        this.schedule_weekday1 = schedule_weekday1;
        return this;
    }

    public GetGroupUserSchedulingApi setTeam_id(String team_id) {
        this.team_id = team_id;
        return this;
    }

    @Override
    public String getApi() {
        return "Schedule/GetTeamScheduleList";
    }
}
