/*
 * Names the App/scene_rule_list endpoint; the request carries no parameters.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc：获取场景角色
 */
public class GetSceneRoleApi implements IRequestApi {

    @Override
    public String getApi() {
        return  "App/scene_rule_list";
    }
}
