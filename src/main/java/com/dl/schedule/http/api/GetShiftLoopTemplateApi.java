/*
 * Requests the list of cycle-schedule templates for a role_type and data_id, both set through
 * chainable setters into private fields. The path carries neither value, and an unset role_type is
 * 0.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc：获取循环模板列表
 */
public class GetShiftLoopTemplateApi implements IRequestApi {
    private int role_type;
    private String data_id;

    public GetShiftLoopTemplateApi setRole_type(int role_type) {
        this.role_type = role_type;
        return this;
    }

    public GetShiftLoopTemplateApi setData_id(String data_id) {
        this.data_id = data_id;
        return this;
    }

    @Override
    public String getApi() {
        return "CycleSchedule/GetCycleScheduleList";
    }
}
