/*
 * Attaches a remark to one schedule entry, identified by user, date, schedule id and shift id, and
 * sends it to Schedule/SetScheduleRemark.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 描述: 设置排班备注
 **/
public class SetRemarkApi implements IRequestApi {

    public String user_id;
    /**
     * The date is a plain string with no format check here, so it reaches the request in exactly
     * the form the caller supplies.
     */
    public String schedule_date;
    public String schedule_id;
    public String shift_id;
    public String remark;

    public SetRemarkApi setUser_id(String user_id) {
        this.user_id = user_id;
        return this;
    }

    public SetRemarkApi setSchedule_date(String schedule_date) {
        this.schedule_date = schedule_date;
        return this;
    }

    public SetRemarkApi setSchedule_id(String schedule_id) {
        this.schedule_id = schedule_id;
        return this;
    }

    public SetRemarkApi setShift_id(String shift_id) {
        this.shift_id = shift_id;
        return this;
    }

    public SetRemarkApi setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    @Override
    public String getApi() {
        return "Schedule/SetScheduleRemark";
    }
}
