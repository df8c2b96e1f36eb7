/*
 * Fetches the items of one cycle-schedule template by formatting cycle_schedule_id, unencoded,
 * into the query string when getApi runs; an unset id appears as the text null.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc：获取循环模板列表项
 */
public class GetShiftLoopTemplateItemApi implements IRequestApi {
    private String cycle_schedule_id;

    @Override
    public String getApi() {
        return String.format("CycleSchedule/GetCycleScheduleItemList?cycle_schedule_id=%s",cycle_schedule_id);
    }

    public GetShiftLoopTemplateItemApi setCycle_schedule_id(String cycle_schedule_id) {
        this.cycle_schedule_id = cycle_schedule_id;
        return this;
    }
}
