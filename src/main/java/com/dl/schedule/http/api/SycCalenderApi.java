/*
 * Has no fields; getApi names the Schedule/RecordSyncCalendar endpoint that records a calendar
 * sync.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 描述: 日历同步纪录
 **/
public class SycCalenderApi implements IRequestApi {

    @Override
    public String getApi() {
        return "Schedule/RecordSyncCalendar";
    }
}
