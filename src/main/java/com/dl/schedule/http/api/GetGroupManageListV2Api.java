/*
 * Names the Team/GetMyTeamListV2 endpoint; the request carries no parameters.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc：获取群组管理列表
 */
public class GetGroupManageListV2Api implements IRequestApi {
    @Override
    public String getApi() {
        return "/Team/GetMyTeamListV2";
    }
}
