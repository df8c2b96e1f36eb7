/*
 * Request that deletes a cycle schedule under CycleSchedule/DeleteCycleSchedule. The id is written
 * into the query string of the path, and schedule_date and is_delete_back are held as fields
 * alongside it.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

public class DeleteCycleScheduleItemApi implements IRequestApi {
    private String cycle_schedule_id;
    private String schedule_date;
    private int is_delete_back;

    @Override
    public String getApi() {
        // The path is built when getApi runs, so setCycle_schedule_id must be called first. An
        // unset id makes String.format produce cycle_schedule_id=null.
        return String.format("CycleSchedule/DeleteCycleSchedule?cycle_schedule_id=%s", cycle_schedule_id);
    }

    public DeleteCycleScheduleItemApi setCycle_schedule_id(String cycle_schedule_id) {
        this.cycle_schedule_id = cycle_schedule_id;
        return this;
    }

    public DeleteCycleScheduleItemApi setSchedule_date(String schedule_date) {
        this.schedule_date = schedule_date;
        return this;
    }

    public DeleteCycleScheduleItemApi setIs_delete_back(int is_delete_back) {
        this.is_delete_back = is_delete_back;
        return this;
    }
}
