/*
 * Request that deletes several schedules at once. schedule_id_list holds their ids and is public,
 * so it can be set directly or through the chained setter.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

public class DeleteMultiScheduleApi implements IRequestApi {

    public List<String> schedule_id_list;

    public DeleteMultiScheduleApi setSchedule_id_list(List<String> schedule_id_list) {
        this.schedule_id_list = schedule_id_list;
        return this;
    }

    @Override
    public String getApi() {
        return "Schedule/DeleteMultSchedule";
    }
}
