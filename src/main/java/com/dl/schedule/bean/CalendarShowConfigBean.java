/*
 * Calendar display settings that Gson maps to snake_case JSON keys: one boolean per option plus an
 * integer shift type. The field initialisers are the defaults. Because the implicit no-argument
 * constructor runs them, keys missing from parsed JSON keep these values. The sample above differs
 * for some fields, such as show_shift_start_time and show_duration, so the initialisers, not the
 * sample, decide the defaults.
 */
package com.dl.schedule.bean;

import com.google.gson.annotations.SerializedName;

public class CalendarShowConfigBean {



    /**
     * show_week_bar : true
     * show_other_month_day : true
     * show_shift_name : true
     * show_shift_start_time : true
     * show_shift_end_time : false
     * show_all_month : true
     * show_first_day_sunday : true
     * show_lunar : true
     * skip_holidays : true
     * shift_type : 1
     * open_sound : true
     * show_icon : true
     * show_duration : true
     * show_remark : true
     */

    @SerializedName("show_week_bar")
    private boolean show_week_bar = true;
    /**
     * Each annotation string matches its field name exactly, so renaming a field in Java keeps the
     * JSON key unchanged.
     */
    @SerializedName("show_other_month_day")
    private boolean show_other_month_day = true;
    @SerializedName("show_shift_name")
    private boolean show_shift_name = true;
    /**
     * Defaults to false even though the sample above shows true.
     */
    @SerializedName("show_shift_start_time")
    private boolean show_shift_start_time = false;
    /**
     * Off by default, like the start time, so a new config shows neither shift time.
     */
    @SerializedName("show_shift_end_time")
    private boolean show_shift_end_time = false;
    @SerializedName("show_all_month")
    private boolean show_all_month = true;
    @SerializedName("show_first_day_sunday")
    private boolean show_first_day_sunday = true;
    @SerializedName("show_lunar")
    private boolean show_lunar = true;
    /**
     * On by default.
     */
    @SerializedName("skip_holidays")
    private boolean skip_holidays = true;
    /**
     * An integer code rather than a boolean, defaulting to 1; the class stores any int given to it
     * without a range check.
     */
    @SerializedName("shift_type")
    private int shift_type = 1;
    @SerializedName("open_sound")
    private boolean open_sound = true;
    @SerializedName("show_icon")
    private boolean show_icon = true;
    /**
     * Defaults to false even though the sample above shows true.
     */
    @SerializedName("show_duration")
    private boolean show_duration = false;
    @SerializedName("show_remark")
    private boolean show_remark = true;

    /**
     * Accessors use an is or get prefix plus the snake_case field name, and each one only reads or
     * writes its field, with no validation.
     */
    public boolean isShow_week_bar() {
        return show_week_bar;
    }

    public void setShow_week_bar(boolean show_week_bar) {
        this.show_week_bar = show_week_bar;
    }

    public boolean isShow_other_month_day() {
        return show_other_month_day;
    }

    public void setShow_other_month_day(boolean show_other_month_day) {
        this.show_other_month_day = show_other_month_day;
    }

    public boolean isShow_shift_name() {
        return show_shift_name;
    }

    public void setShow_shift_name(boolean show_shift_name) {
        this.show_shift_name = show_shift_name;
    }

    public boolean isShow_shift_start_time() {
        return show_shift_start_time;
    }

    public void setShow_shift_start_time(boolean show_shift_start_time) {
        this.show_shift_start_time = show_shift_start_time;
    }

    public boolean isShow_shift_end_time() {
        return show_shift_end_time;
    }

    public void setShow_shift_end_time(boolean show_shift_end_time) {
        this.show_shift_end_time = show_shift_end_time;
    }

    public boolean isShow_all_month() {
        return show_all_month;
    }

    public void setShow_all_month(boolean show_all_month) {
        this.show_all_month = show_all_month;
    }

    public boolean isShow_first_day_sunday() {
        return show_first_day_sunday;
    }

    public void setShow_first_day_sunday(boolean show_first_day_sunday) {
        this.show_first_day_sunday = show_first_day_sunday;
    }

    public boolean isShow_lunar() {
        return show_lunar;
    }

    public void setShow_lunar(boolean show_lunar) {
        this.show_lunar = show_lunar;
    }

    public boolean isSkip_holidays() {
        return skip_holidays;
    }

    public void setSkip_holidays(boolean skip_holidays) {
        this.skip_holidays = skip_holidays;
    }

    /**
     * Any int is stored as given.
     */
    public int getShift_type() {
        return shift_type;
    }

    public void setShift_type(int shift_type) {
        this.shift_type = shift_type;
    }

    public boolean isOpen_sound() {
        return open_sound;
    }

    public void setOpen_sound(boolean open_sound) {
        this.open_sound = open_sound;
    }

    public boolean isShow_icon() {
        return show_icon;
    }

    public void setShow_icon(boolean show_icon) {
        this.show_icon = show_icon;
    }

    public boolean isShow_duration() {
        return show_duration;
    }

    public void setShow_duration(boolean show_duration) {
        this.show_duration = show_duration;
    }

    public boolean isShow_remark() {
        return show_remark;
    }

    public void setShow_remark(boolean show_remark) {
        this.show_remark = show_remark;
    }
}
