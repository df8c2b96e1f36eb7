package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc：获取群组详情
 */
public class GetGroupDetailsApi implements IRequestApi {

    public String keyword;
    @Override
    public String getApi() {
        // keyword is read at call time and placed into the query string as given.
        return String.format("Team/GetTeamByKeyword?keyword=%s",keyword);
    }


    public GetGroupDetailsApi setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }
}
