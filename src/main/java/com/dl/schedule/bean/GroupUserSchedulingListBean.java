/*
 * One row of a team schedule, filled in by Gson: a member's id and name followed by that member's
 * shifts. Each shift is a nested Schedules object holding the date, weekday, shift identity,
 * colour and icon, times, hour total and remark. All values are read-only after deserialisation.
 * Dates and times stay as strings in the formats noted on the fields, so screens parse them
 * themselves.
 */
package com.dl.schedule.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One member's row of the team schedule.
 */
public class GroupUserSchedulingListBean {

    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_name")
    private String userName;
    /**
     * Null when the key is absent or null in the JSON, so callers that loop over it must handle
     * that.
     */
    @SerializedName("schedules")
    private List<Schedules> schedules;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public List<Schedules> getSchedules() {
        return schedules;
    }

    /**
     * One scheduled shift of the member.
     */
    public static class Schedules {

        /**
         * Schedules is a static nested class, so Gson can create it without an outer instance.
         */
        @SerializedName("schedule_id")
        private String scheduleId;
        /** yyyy-MM-dd. */
        @SerializedName("schedule_date")
        private String scheduleDate;
        /** Day of week, 0 = Sunday to 6 = Saturday. */
        @SerializedName("schedule_week")
        private int scheduleWeek;
        @SerializedName("user_id")
        private String userId;
        @SerializedName("shift_id")
        private String shiftId;
        @SerializedName("shift_name")
        private String shiftName;
        @SerializedName("shift_color")
        private String shiftColor;
        /** Icon URL (older screens). */
        @SerializedName("shift_icon")
        private String shiftIcon;
        /**
         * Integer icon code; 0 when the key is absent.
         */
        @SerializedName("shift_icon_code")
        private int shift_icon_code;
        /** HH:mm, earliest start. */
        @SerializedName("shift_min_time")
        private String shiftMinTime;
        /** HH:mm, latest end. */
        @SerializedName("shift_max_time")
        private String shiftMaxTime;
        @SerializedName("shift_start_time")
        private String shiftStartTime;
        @SerializedName("shift_end_time")
        private String shiftEndTime;
        /** Hours. */
        @SerializedName("time_section_total_times")
        private float timeSectionTotalTimes;
        @SerializedName("remark")
        private String remark;

        public String getScheduleId() {
            return scheduleId;
        }

        /**
         * Because yyyy-MM-dd is zero-padded, comparing these strings as text also orders them by
         * date: day 09 sorts before day 10.
         */
        public String getScheduleDate() {
            return scheduleDate;
        }

        /**
         * Sunday is 0 here but 1 in java.util.Calendar's DAY_OF_WEEK, so add 1 to go from this
         * value to Calendar and subtract 1 to go back.
         */
        public int getScheduleWeek() {
            return scheduleWeek;
        }

        public String getUserId() {
            return userId;
        }

        public String getShiftId() {
            return shiftId;
        }

        public String getShiftName() {
            return shiftName;
        }

        public String getShiftColor() {
            return shiftColor;
        }

        public String getShiftIcon() {
            return shiftIcon;
        }

        public int getShift_icon_code() {
            return shift_icon_code;
        }

        /**
         * Zero-padded HH:mm strings compare correctly as text within one day, for example 08:30
         * before 17:00. A range that crosses midnight breaks that ordering.
         */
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
         * Hours as a float, so 7.5 means seven and a half hours; 0 when the key is absent.
         */
        public float getTimeSectionTotalTimes() {
            return timeSectionTotalTimes;
        }

        public String getRemark() {
            return remark;
        }
    }
}
