/*
 * Targets the endpoint that sets team member display order; its only field is a private list of
 * GroupSortBean.
 */
package com.dl.schedule.http.api;

import com.dl.schedule.bean.GroupSortBean;
import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * desc：群组成员排序
 */
public class GroupMemberSortApi implements IRequestApi {

    private List<GroupSortBean> groupSortBeans;

    @Override
    public String getApi() {
        return "Team/SetTeamMemberDisplayOrder";
    }
}
