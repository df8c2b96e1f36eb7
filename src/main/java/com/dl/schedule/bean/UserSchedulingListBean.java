/*
 * Gson fills one day's shift entry: the date both as a string and as year, month and day ints,
 * whether a cycle produced it, and the shift's name, colour, icon and times. Only getters are
 * exposed, and shiftId has none, so it can be reached only by field name.
 */
package com.dl.schedule.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One day of the user's own schedule.
 */
public class UserSchedulingListBean {

    @SerializedName("schedule_id")
    private String scheduleId;
    /** yyyy-MM-dd. */
    @SerializedName("schedule_date")
    private String scheduleDate;
    /**
     * The date split into numbers; these hold 0 when their keys are missing, while scheduleDate
     * would then be null.
     */
    @SerializedName("schedule_year")
    private int scheduleYear;
    @SerializedName("schedule_month")
    private int scheduleMonth;
    @SerializedName("schedule_day")
    private int scheduleDay;
    @SerializedName("cycle_schedule_id")
    private String cycleScheduleId;
    /** 2 for an entry made by a cycle. */
    @SerializedName("data_source")
    private int dataSource;
    /** Read by reflection (UserSchedulingFragment groups by "shiftId"); keep the name. */
    @SerializedName("shift_id")
    private String shiftId;
    /** Read by reflection (PersonalScheduleFragment groups by "shiftName"); keep the name. */
    @SerializedName("shift_name")
    private String shiftName;
    @SerializedName("shift_color")
    private String shiftColor;
    @SerializedName("shift_icon_code")
    private int shiftIconCode;
    @SerializedName("shift_min_time")
    private String shiftMinTime;
    @SerializedName("shift_max_time")
    private String shiftMaxTime;
    @SerializedName("shift_start_time")
    private String shiftStartTime;
    @SerializedName("shift_end_time")
    private String shiftEndTime;
    /** Hours. */
    @SerializedName("time_section_total_times")
    private float timeSectionTotalTimes;

    public String getScheduleId() {
        return scheduleId;
    }

    public String getScheduleDate() {
        return scheduleDate;
    }

    public int getScheduleYear() {
        return scheduleYear;
    }

    public int getScheduleMonth() {
        return scheduleMonth;
    }

    public int getScheduleDay() {
        return scheduleDay;
    }

    public String getCycleScheduleId() {
        return cycleScheduleId;
    }

    /**
     * Compare with 2 to tell entries a cycle created apart from the others; a missing key reads 0.
     */
    public int getDataSource() {
        return dataSource;
    }

    /**
     * Null when shift_name is missing; grouping that reads this field by name then gets that null
     * as well.
     */
    public String getShiftName() {
        return shiftName;
    }

    public String getShiftColor() {
        return shiftColor;
    }

    public int getShiftIconCode() {
        return shiftIconCode;
    }

    public String getShiftMinTime() {
        return shiftMinTime;
    }

    public String getShiftMaxTime() {
        return shiftMaxTime;
    }

    public String getShiftStartTime() {
        return shiftStartTime;
    }

    public String getShiftEndTime() {
        return shiftEndTime;
    }

    /**
     * A float, so part hours come through: a value of 7.5 means seven and a half hours. A missing
     * key reads 0.0.
     */
    public float getTimeSectionTotalTimes() {
        return timeSectionTotalTimes;
    }
}
