/*
 * A shift, either as a server record or as a tile built on the client. Gson fills the id, name,
 * role, colour, icon, times and list of time ranges, while the constructors build action tiles by
 * option type and shifts with a single range. isSelected and optionType both default to 0, which
 * the field notes read as unpicked and a real shift. Serializable lets a whole shift, with its
 * time ranges, be passed between screens.
 */
package com.dl.schedule.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A shift. Passed between screens as a Serializable extra.
 */
public class ShiftListBean implements Serializable {

    @SerializedName("shift_id")
    private String shiftId;
    @SerializedName("shift_name")
    private String shiftName;
    @SerializedName("data_id")
    private String dataId;
    @SerializedName("role_type")
    private int roleType;
    /** "#RRGGBB". */
    @SerializedName("color")
    private String color;
    /** Icon URL (older screens). */
    @SerializedName("icon")
    private String icon;
    @SerializedName("icon_id")
    private String iconId;
    /** Built-in icon number. */
    @SerializedName("icon_code")
    private int iconCode;
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("end_time")
    private String endTime;
    @SerializedName("shift_min_time")
    private String shiftMinTime;
    @SerializedName("shift_max_time")
    private String shiftMaxTime;
    /** Hours. */
    @SerializedName("time_section_total_times")
    private float timeSectionTotalTimes;
    @SerializedName("times")
    private List<ShiftTimeItemBean> times;
    /** Client-side: 1 when picked. */
    @SerializedName("is_selected")
    private int isSelected;
    /** Client-side tile type: 1 add, 2 delete, 3 loop; 0 for a real shift. */
    @SerializedName("option_type")
    private int optionType;

    /**
     * Empty bean for Gson and for callers; every field starts as null or 0.
     */
    public ShiftListBean() {
    }

    /**
     * An action tile of the given type.
     */
    public ShiftListBean(int optionType) {
        // Only optionType is set, so name, colour and times stay null. Screens drawing tiles
        // should check getOptionType before reading them.
        this.optionType = optionType;
    }

    /**
     * A shift with one time range, which is also its earliest start and latest end.
     */
    public ShiftListBean(String color, String icon, String shiftId, String shiftName, String startTime, String endTime) {
        // For example, ("08:00", "17:00") gives start 08:00, end 17:00, min 08:00 and max 17:00.
        // times stays null and timeSectionTotalTimes stays 0.
        this.color = color;
        this.icon = icon;
        this.shiftId = shiftId;
        this.shiftName = shiftName;
        this.startTime = startTime;
        this.endTime = endTime;
        // With a single range, its own bounds are also the earliest start and the latest end.
        this.shiftMinTime = startTime;
        this.shiftMaxTime = endTime;
    }

    public ShiftListBean(String color, String icon, String shiftId, String shiftName, String startTime, String endTime, float timeSectionTotalTimes) {
        // Delegates so the min/max copying lives in one constructor, then adds the hour total.
        this(color, icon, shiftId, shiftName, startTime, endTime);
        this.timeSectionTotalTimes = timeSectionTotalTimes;
    }

    public String getShiftId() {
        return shiftId;
    }

    public String getShiftName() {
        return shiftName;
    }

    public void setShiftName(String shiftName) {
        this.shiftName = shiftName;
    }

    public String getDataId() {
        return dataId;
    }

    public int getRoleType() {
        return roleType;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconId() {
        return iconId;
    }

    public int getIconCode() {
        return iconCode;
    }

    public void setIconCode(int iconCode) {
        this.iconCode = iconCode;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Does not touch shiftMinTime; when the range changes, set both.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getShiftMinTime() {
        return shiftMinTime;
    }

    public void setShiftMinTime(String shiftMinTime) {
        this.shiftMinTime = shiftMinTime;
    }

    public String getShiftMaxTime() {
        return shiftMaxTime;
    }

    public void setShiftMaxTime(String shiftMaxTime) {
        this.shiftMaxTime = shiftMaxTime;
    }

    public float getTimeSectionTotalTimes() {
        return timeSectionTotalTimes;
    }

    public List<ShiftTimeItemBean> getTimes() {
        return times;
    }

    /**
     * Stores the list reference as given; shiftMinTime, shiftMaxTime and the hour total are not
     * worked out again from it.
     */
    public void setTimes(List<ShiftTimeItemBean> times) {
        this.times = times;
    }

    public int getIsSelected() {
        return isSelected;
    }

    /**
     * Stored as an int to match the is_selected key: 1 means picked, 0 means not picked.
     */
    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * No setter, so the tile type comes only from the constructor or the JSON.
     */
    public int getOptionType() {
        return optionType;
    }
}
