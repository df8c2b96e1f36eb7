/*
 * Requests a preview of an intelligent team schedule for data_group_id and team_id in a given year
 * and month, plus schedule_weekday1. Setters return this for chaining, and getApi returns a
 * constant path, so all parameters live only in the private fields.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc：获取群组智能排班预览
 */
public class GetGroupAISchedulePreviewApi implements IRequestApi {
    private String data_group_id;
    /**
     * These int fields default to 0 when their setters are skipped, so an unset year or month
     * holds 0 rather than null.
     */
    private int schedule_year;
    private int schedule_month;
    private int schedule_weekday1;
    private String team_id;



    public GetGroupAISchedulePreviewApi setData_group_id(String data_group_id) {
        this.data_group_id = data_group_id;
        return this;
    }

    public GetGroupAISchedulePreviewApi setSchedule_year(int schedule_year) {
        this.schedule_year = schedule_year;
        return this;
    }

    public GetGroupAISchedulePreviewApi setSchedule_month(int schedule_month) {
        this.schedule_month = schedule_month;
        return this;
    }

    public GetGroupAISchedulePreviewApi setSchedule_weekday1(int schedule_weekday1) {
        this.schedule_weekday1 = schedule_weekday1;
        return this;
    }

    public GetGroupAISchedulePreviewApi setTeam_id(String team_id) {
        this.team_id = team_id;
        return this;
    }

    @Override
    public String getApi() {
        return "TeamSchedule/GetTeamSchedulePreview";
    }
}
