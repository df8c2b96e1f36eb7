/*
 * One day of a cycle template for Gson: a day index plus the list of shifts scheduled on that day.
 */
package com.dl.schedule.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CycleDayListBean {

    /**
     * A boxed Integer, so it stays null when the JSON omits day_index, and unboxing it into an int
     * then throws.
     */
    @SerializedName("day_index")
    private Integer day_index;
    /**
     * Null, not an empty list, when the key is absent.
     */
    @SerializedName("cycle_day_shift_list")
    private List<CycleDayShiftListBean> cycle_day_shift_list;

    public Integer getDay_index() {
        return day_index;
    }

    public void setDay_index(Integer day_index) {
        this.day_index = day_index;
    }

    public List<CycleDayShiftListBean> getCycle_day_shift_list() {
        return cycle_day_shift_list;
    }

    public void setCycle_day_shift_list(List<CycleDayShiftListBean> cycle_day_shift_list) {
        this.cycle_day_shift_list = cycle_day_shift_list;
    }
}
