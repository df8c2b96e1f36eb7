/*
 * Names the UserRelate/GetMyUserRelateList endpoint; the request carries no parameters.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc：获得用户管理列表
 */
public class GetUserManageListApi implements IRequestApi {
    @Override
    public String getApi() {
        return "UserRelate/GetMyUserRelateList";
    }
}
