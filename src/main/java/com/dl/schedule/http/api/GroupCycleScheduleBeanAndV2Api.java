/*
 * Carries a team cycle-schedule definition as a JSON body to a path passed through
 * MyApplication.configUrl: team, name, date range, cycle_type, shift ids, weekly shift objects,
 * members and the holiday flag. Fields have plain getters and void setters. Every list starts as
 * an empty ArrayList and the ints have defaults, so a freshly built object holds no null list
 * until a setter stores one.
 */
package com.dl.schedule.http.api;

import com.dl.schedule.MyApplication;
import com.dl.schedule.bean.CycleWeekBean;
import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.util.ArrayList;
import java.util.List;

/**
 * desc：群组循环排班与班次(新)
 */
public class GroupCycleScheduleBeanAndV2Api implements IRequestApi, IRequestType  {

    @SerializedName("team_id")
    private String team_id;
    @SerializedName("cycle_schedule_name")
    private String cycle_schedule_name;
    @SerializedName("start_date")
    private String start_date;
    @SerializedName("end_date")
    private String end_date;
    /**
     * 循环类型（0，天；1，周；2，月）
     */
    @SerializedName("cycle_type")
    private int cycle_type = 0;
    /**
     * 班次id列表
     */
    @SerializedName("shit_id_list")
    private List<String> shit_id_list = new ArrayList<>();

    /**
     * 周班次id对象
     */
    @SerializedName("week_shift_list")
    private List<CycleWeekBean> week_shift_list = new ArrayList<>();

    @SerializedName("user_id_list")
    private List<String> user_id_list = new ArrayList<>();

    /**
     * 是否跳过节假日
     */
    @SerializedName("is_skip_holiday")
    private int is_skip_holiday = 1;

    @Override
    public String getApi() {
        return MyApplication.configUrl("TeamSchedule/TeamCycleSchedulePostV2");
    }

    public int getCycle_type() {
        return cycle_type;
    }

    public void setCycle_type(int cycle_type) {
        this.cycle_type = cycle_type;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getCycle_schedule_name() {
        return cycle_schedule_name;
    }

    public void setCycle_schedule_name(String cycle_schedule_name) {
        this.cycle_schedule_name = cycle_schedule_name;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public List<String> getShit_id_list() {
        return shit_id_list;
    }

    public void setShit_id_list(List<String> shit_id_list) {
        this.shit_id_list = shit_id_list;
    }

    public List<CycleWeekBean> getWeek_shift_list() {
        return week_shift_list;
    }

    public void setWeek_shift_list(List<CycleWeekBean> week_shift_list) {
        this.week_shift_list = week_shift_list;
    }

    public List<String> getUser_id_list() {
        return user_id_list;
    }

    public void setUser_id_list(List<String> user_id_list) {
        this.user_id_list = user_id_list;
    }

    public int getIs_skip_holiday() {
        return is_skip_holiday;
    }

    public void setIs_skip_holiday(int is_skip_holiday) {
        this.is_skip_holiday = is_skip_holiday;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
