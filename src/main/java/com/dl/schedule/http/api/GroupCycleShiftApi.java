/*
 * Sends a team cycle schedule as a JSON body to the bare TeamCycleSchedulePost path: team, name,
 * date range, shift ids and member ids. Setters return this for chaining, and there are no
 * getters. No field has a default, so lists and strings stay null until they are set.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.util.List;

/**
 * desc：群组循环排班(旧版本)
 */
public class GroupCycleShiftApi implements IRequestApi, IRequestType {

    private String team_id;
    private String cycle_schedule_name;
    private String start_date;
    private String end_date;
    /**
     * Both lists are stored as the caller's references, so edits made to them after setting still
     * change this request.
     */
    private List<String> shit_id_list;
    private List<String> user_id_list;

    public GroupCycleShiftApi setTeam_id(String team_id) {
        this.team_id = team_id;
        return this;
    }

    public GroupCycleShiftApi setCycle_schedule_name(String cycle_schedule_name) {
        this.cycle_schedule_name = cycle_schedule_name;
        return this;
    }

    public GroupCycleShiftApi setStart_date(String start_date) {
        this.start_date = start_date;
        return this;
    }

    public GroupCycleShiftApi setEnd_date(String end_date) {
        this.end_date = end_date;
        return this;
    }

    public GroupCycleShiftApi setShit_id_list(List<String> shit_id_list) {
        this.shit_id_list = shit_id_list;
        return this;
    }

    public GroupCycleShiftApi setUser_id_list(List<String> user_id_list) {
        this.user_id_list = user_id_list;
        return this;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    @Override
    public String getApi() {
        return "TeamSchedule/TeamCycleSchedulePost";
    }
}
