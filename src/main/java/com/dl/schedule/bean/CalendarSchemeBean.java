/*
 * Holds a schedule id and a shift start time as strings and has no accessors.
 */
package com.dl.schedule.bean;

public class CalendarSchemeBean {
    private String schedule_id;
    private String shift_start_time;

    /**
     * schedule_id : 2b523a3375fa423bb6de57c478d2a100
     * shift_start_time : 08:30
     */
}
