/*
 * Describes the request that removes a schedule remark. Callers chain setUser_id and
 * setSchedule_id, and getApi returns a fixed path, so both ids travel only as the object's public
 * fields, not in the URL.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc：删除排班备注
 */
public class DeleteRemarkApi implements IRequestApi {
    public String user_id;
    public String schedule_id;

    public DeleteRemarkApi setUser_id(String user_id) {
        this.user_id = user_id;
        return this;
    }

    public DeleteRemarkApi setSchedule_id(String schedule_id) {
        this.schedule_id = schedule_id;
        return this;
    }

    @Override
    public String getApi() {
        return "Schedule/DeleteScheduleRemark";
    }
}
