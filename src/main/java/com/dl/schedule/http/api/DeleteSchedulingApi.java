/*
 * Builds the schedule-deletion path by formatting schedule_id into its query string when getApi
 * runs; an id that was never set is formatted as the text null.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc：删除排班
 */
public class DeleteSchedulingApi implements IRequestApi {

    private String schedule_id;

    @Override
    public String getApi() {
        return String.format("Schedule/DeleteSchedule?schedule_id=%s",schedule_id);
    }

    public DeleteSchedulingApi setSchedule_id(String schedule_id) {
        this.schedule_id = schedule_id;
        return this;
    }
}
