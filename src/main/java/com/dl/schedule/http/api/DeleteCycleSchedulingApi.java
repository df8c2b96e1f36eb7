/*
 * Request with the same fields as DeleteCycleScheduleItemApi but aimed at
 * Schedule/DeleteCycleSchedule. The cycle_schedule_id is also placed in the query string, and the
 * other two fields are held alongside it.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

public class DeleteCycleSchedulingApi implements IRequestApi {
    private String cycle_schedule_id;
    private String schedule_date;
    private int is_delete_back;

    @Override
    public String getApi() {
        // The id is read at getApi time. If setCycle_schedule_id was skipped, String.format writes
        // the text null into the query.
        return String.format("Schedule/DeleteCycleSchedule?cycle_schedule_id=%s", cycle_schedule_id);
    }

    public DeleteCycleSchedulingApi setCycle_schedule_id(String cycle_schedule_id) {
        this.cycle_schedule_id = cycle_schedule_id;
        return this;
    }

    public DeleteCycleSchedulingApi setSchedule_date(String schedule_date) {
        this.schedule_date = schedule_date;
        return this;
    }

    public DeleteCycleSchedulingApi setIs_delete_back(int is_delete_back) {
        this.is_delete_back = is_delete_back;
        return this;
    }
}
