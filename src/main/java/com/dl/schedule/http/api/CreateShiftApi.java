/*
 * Request object for Shift/InsertShift describing a shift with a single start and end time, an
 * icon id and a colour id. The shift is tied to data_id under role_type, and chained setters fill
 * it.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

public class CreateShiftApi implements IRequestApi {
    private String data_id;
    /**
     * role_type is a primitive int, so an unset role is sent as 0.
     */
    private int role_type;
    private String shift_name;
    /**
     * The times are plain strings. No format is checked here, so whatever the caller passes is
     * sent unchanged.
     */
    private String start_time;
    private String end_time;
    private String icon_id;
    private String color_id;

    public CreateShiftApi setData_id(String data_id) {
        this.data_id = data_id;
        return this;
    }

    public CreateShiftApi setRole_type(int role_type) {
        this.role_type = role_type;
        return this;
    }

    public CreateShiftApi setShift_name(String shift_name) {
        this.shift_name = shift_name;
        return this;
    }

    public CreateShiftApi setStart_time(String start_time) {
        this.start_time = start_time;
        return this;
    }

    public CreateShiftApi setEnd_time(String end_time) {
        this.end_time = end_time;
        return this;
    }

    public CreateShiftApi setIcon_id(String icon_id) {
        this.icon_id = icon_id;
        return this;
    }

    public CreateShiftApi setColor_id(String color_id) {
        this.color_id = color_id;
        return this;
    }

    @Override
    public String getApi() {
        return "Shift/InsertShift";
    }
}
