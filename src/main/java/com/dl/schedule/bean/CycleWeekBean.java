/*
 * Pairs a weekday number with a shift id for the weekly template, plus a display name that
 * @HttpIgnore keeps out of HTTP parameters.
 */
package com.dl.schedule.bean;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.annotation.HttpIgnore;

/**
 * 每周的模板实体
 */
public class CycleWeekBean {

    @SerializedName("week")
    public int week;
    /**
     * The wire key is shit_id exactly as written; changing the annotation string changes the key
     * the server receives.
     */
    @SerializedName("shit_id")
    public String shit_id;
    @HttpIgnore
    public String shift_name;

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public String getShit_id() {
        return shit_id;
    }

    public void setShit_id(String shit_id) {
        this.shit_id = shit_id;
    }

    public String getShift_name() {
        return shift_name;
    }

    public void setShift_name(String shift_name) {
        this.shift_name = shift_name;
    }

    /**
     * No no-argument constructor is declared, so every instance built in code must supply the
     * week, shift id and name.
     */
    public CycleWeekBean(int week, String shit_id,String shift_name) {
        this.week = week;
        this.shit_id = shit_id;
        this.shift_name=shift_name;
    }

}
