/*
 * Describes a member report export over the range from startYearMonth to endYearMonth, plus
 * data_id. The chainable setters fill private fields, and getApi returns a fixed path, so none of
 * these values is placed in the URL itself.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc：导出成员表单
 */
public class ExportMemberFormApi implements IRequestApi {

    private String startYearMonth;

    private String endYearMonth;

    private String data_id;

    public ExportMemberFormApi setStartYearMonth(String startYearMonth) {
        this.startYearMonth = startYearMonth;
        return this;
    }

    public ExportMemberFormApi setEndYearMonth(String endYearMonth) {
        this.endYearMonth = endYearMonth;
        return this;
    }

    public ExportMemberFormApi setData_id(String data_id) {
        this.data_id = data_id;
        return this;
    }

    @Override
    public String getApi() {
        return "Report/MemberExport";
    }
}
