/*
 * Carries the input for an intelligent team schedule as a JSON body: the team, the members in
 * user_id_list, a date range, skip flags for holidays, Saturdays and Sundays, the cycle-day and
 * weight lists, and scene_rule_no. Its path is passed through MyApplication.configUrl rather than
 * returned bare, and getBodyType selects JSON so the nested lists can travel in one body. The
 * setters return void, so each one is a separate statement rather than part of a chain.
 */
package com.dl.schedule.http.api;

import com.dl.schedule.MyApplication;
import com.dl.schedule.bean.CycleDayListBean;
import com.dl.schedule.bean.WeightItemListBean;
import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.util.List;

/**
 * desc：群组智能排班
 */
public class GroupAIScheduleApi implements IRequestApi, IRequestType {

    @SerializedName("team_id")
    private String team_id;
    @SerializedName("user_id_list")
    private List<String> user_id_list;
    @SerializedName("start_date")
    private String start_date;
    @SerializedName("end_date")
    private String end_date;
    /**
     * The flags are boxed Integer, so an unset flag is null rather than 0.
     */
    @SerializedName("is_skip_holiday")
    private Integer is_skip_holiday;
    @SerializedName("cycle_day_list")
    private List<CycleDayListBean> cycle_day_list;
    @SerializedName("weight_item_list")
    private List<WeightItemListBean> weight_item_list;
    @SerializedName("scene_rule_no")
    private String scene_rule_no;
    /**
     * 是否跳过周六
     */
    @SerializedName("is_skip_saturday")
    private Integer is_skip_saturday;
    /**
     * 是否跳过周日
     */
    @SerializedName("is_skip_sunday")
    private Integer is_skip_sunday;

    @Override
    public String getApi() {
        return MyApplication.configUrl("TeamSchedule/TeamIntelligentSchedule");
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    /**
     * Getters hand out the stored list itself, so changes made through the returned reference
     * alter this request.
     */
    public List<String> getUser_id_list() {
        return user_id_list;
    }

    /**
     * Stores the caller's list reference, not a copy; later edits by the caller show up in this
     * request.
     */
    public void setUser_id_list(List<String> user_id_list) {
        this.user_id_list = user_id_list;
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

    public Integer getIs_skip_holiday() {
        return is_skip_holiday;
    }

    public void setIs_skip_holiday(Integer is_skip_holiday) {
        this.is_skip_holiday = is_skip_holiday;
    }

    public List<CycleDayListBean> getCycle_day_list() {
        return cycle_day_list;
    }

    public void setCycle_day_list(List<CycleDayListBean> cycle_day_list) {
        this.cycle_day_list = cycle_day_list;
    }

    public List<WeightItemListBean> getWeight_item_list() {
        return weight_item_list;
    }

    public void setWeight_item_list(List<WeightItemListBean> weight_item_list) {
        this.weight_item_list = weight_item_list;
    }

    public String getScene_rule_no() {
        return scene_rule_no;
    }

    public void setScene_rule_no(String scene_rule_no) {
        this.scene_rule_no = scene_rule_no;
    }


    public Integer getIs_skip_saturday() {
        return is_skip_saturday;
    }

    public void setIs_skip_saturday(Integer is_skip_saturday) {
        this.is_skip_saturday = is_skip_saturday;
    }

    public Integer getIs_skip_sunday() {
        return is_skip_sunday;
    }

    public void setIs_skip_sunday(Integer is_skip_sunday) {
        this.is_skip_sunday = is_skip_sunday;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
