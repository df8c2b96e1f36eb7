/*
 * One start and end time in HH:mm, each with a day offset. The same class is used when reading
 * shifts and when building request bodies. Every field has a setter, so editing screens can change
 * a range in place.
 */
package com.dl.schedule.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One time range of a shift. Also sent in request bodies, so the field names are the keys.
 */
public class ShiftTimeItemBean implements Serializable {

    /** HH:mm. */
    @SerializedName("start_time")
    private String start_time;
    /** HH:mm. */
    @SerializedName("end_time")
    private String end_time;
    /** 0 today, 1 next day. */
    @SerializedName("start_day_type")
    private int start_day_type;
    /** 0 today, 1 next day. */
    @SerializedName("end_day_type")
    private int end_day_type;

    /**
     * Used by Gson and by editors; both strings start null and both day types start at 0.
     */
    public ShiftTimeItemBean() {
    }

    /**
     * Both day types stay 0, so this makes a same-day range. A range such as 22:00 to 06:00 also
     * needs setEnd_day_type(1).
     */
    public ShiftTimeItemBean(String start_time, String end_time) {
        this.start_time = start_time;
        this.end_time = end_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getStart_day_type() {
        return start_day_type;
    }

    public void setStart_day_type(int start_day_type) {
        this.start_day_type = start_day_type;
    }

    /**
     * Read together with the times: a start of 22:00 with day type 0 and an end of 06:00 with day
     * type 1 span 8 hours across midnight.
     */
    public int getEnd_day_type() {
        return end_day_type;
    }

    public void setEnd_day_type(int end_day_type) {
        this.end_day_type = end_day_type;
    }
}
