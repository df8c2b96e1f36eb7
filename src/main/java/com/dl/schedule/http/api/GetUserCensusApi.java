/*
 * Describes a member report request: chained setters fill the start and end year-month fields that
 * are sent with the request to the path getApi returns.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

public class GetUserCensusApi implements IRequestApi {

    @Override
    public String getApi() {
        return "Report/GetMemberTotalReport";
    }

    private String startYearMonth;
    private String endYearMonth;

    public GetUserCensusApi setStartYearMonth(String startYearMonth) {
        this.startYearMonth = startYearMonth;
        return this;
    }

    public GetUserCensusApi setEndYearMonth(String endYearMonth) {
        this.endYearMonth = endYearMonth;
        return this;
    }
}
