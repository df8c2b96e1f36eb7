/*
 * Describes a team report export over a start and end year-month range for one team_id. Values are
 * set through chained setters into private fields, while the path stays constant.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc：导出群组表单
 */
public class ExportTeamFormApi implements IRequestApi {
    private String startYearMonth;

    private String endYearMonth;

    private String team_id;

    public ExportTeamFormApi setStartYearMonth(String startYearMonth) {
        this.startYearMonth = startYearMonth;
        return this;
    }

    public ExportTeamFormApi setEndYearMonth(String endYearMonth) {
        this.endYearMonth = endYearMonth;
        return this;
    }

    public ExportTeamFormApi setTeam_id(String team_id) {
        this.team_id = team_id;
        return this;
    }

    @Override
    public String getApi() {
        return "Report/TeamExport";
    }
}
