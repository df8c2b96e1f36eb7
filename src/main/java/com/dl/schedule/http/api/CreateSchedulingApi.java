/*
 * Request object for Schedule/InsertSchedule that places one shift on one date for one user.
 * schedule_id can also be set, and every setter returns this so the calls can be chained.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

public class CreateSchedulingApi implements IRequestApi {

    /**
     * Fields left unset stay null and go out in the library's default body format, because
     * getBodyType is not overridden.
     */
    private String schedule_id;
    private String user_id;
    private String schedule_date;
    private String shift_id;

    public CreateSchedulingApi setSchedule_id(String schedule_id) {
        this.schedule_id = schedule_id;
        return this;
    }

    public CreateSchedulingApi setUser_id(String user_id) {
        this.user_id = user_id;
        return this;
    }

    public CreateSchedulingApi setSchedule_date(String schedule_date) {
        this.schedule_date = schedule_date;
        return this;
    }

    public CreateSchedulingApi setShift_id(String shift_id) {
        this.shift_id = shift_id;
        return this;
    }

    @Override
    public String getApi() {
        return "Schedule/InsertSchedule";
    }
}
