/*
 * Requests one user's schedule list for a year and month at a given role_type. Setters chain and
 * fill private fields, while the path stays fixed.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc：获取用户排班
 */
public class GetUserSchedulingApi implements IRequestApi {

    private String user_id;

    /**
     * Year and month are Strings here, unlike the int fields of the team schedule requests;
     * role_type defaults to 0.
     */
    private String schedule_year;

    private String schedule_month;

    private int role_type;

    public GetUserSchedulingApi setSchedule_year(String schedule_year) {
        this.schedule_year = schedule_year;
        return this;
    }

    public GetUserSchedulingApi setSchedule_month(String schedule_month) {
        this.schedule_month = schedule_month;
        return this;
    }

    public GetUserSchedulingApi setUser_id(String user_id) {
        this.user_id = user_id;
        return this;
    }

    public GetUserSchedulingApi setRole_type(int role_type) {
        this.role_type = role_type;
        return this;
    }

    @Override
    public String getApi() {
        return "Schedule/GetMyScheduleList";
    }
}
