package com.dl.schedule.widget;

/**
 * A time of a shift for MultiTimeWheelLayout: on the shift's day (today) or the next, and the
 * hour, minute and second.
 */
public class MultiTimeEntity {

    private boolean today;
    private int hour;
    private int minute;
    private int second;

    public static MultiTimeEntity target(boolean today, int hour, int minute, int second) {
        MultiTimeEntity entity = new MultiTimeEntity();
        entity.today = today;
        entity.hour = hour;
        entity.minute = minute;
        entity.second = second;
        return entity;
    }

    public boolean isToday() {
        return today;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }
}
