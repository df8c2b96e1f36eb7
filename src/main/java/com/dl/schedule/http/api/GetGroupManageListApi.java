/*
 * Names the endpoint path for a parameterless team list request.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

public class GetGroupManageListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/Team/GetMyTeamList";
    }
}
