/*
 * Updates an existing shift through Shift/UpdateShift, sending its ids, the role, the name, start
 * and end times as strings, and icon and colour ids; every setter returns this for chaining.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 描述: 更新排班班次
 **/
public class UpdateShiftApi implements IRequestApi {

    /**
     * data_id and shift_id are separate fields set independently, so a caller that fills only one
     * leaves the other null.
     */
    private String data_id;
    private int role_type;//角色
    private String shift_name;//班次名称
    /**
     * Start and end times are plain strings with no parsing or ordering check here.
     */
    private String start_time;//开始时间
    private String end_time;//结束时间
    private String icon_id;//图标id
    private String color_id;//颜色id
    private String shift_id;//班次id

    public UpdateShiftApi setData_id(String data_id) {
        this.data_id = data_id;
        return this;
    }

    public UpdateShiftApi setRole_type(int role_type) {
        this.role_type = role_type;
        return this;
    }

    public UpdateShiftApi setShift_name(String shift_name) {
        this.shift_name = shift_name;
        return this;
    }

    public UpdateShiftApi setStart_time(String start_time) {
        this.start_time = start_time;
        return this;
    }

    public UpdateShiftApi setEnd_time(String end_time) {
        this.end_time = end_time;
        return this;
    }

    public UpdateShiftApi setIcon_id(String icon_id) {
        this.icon_id = icon_id;
        return this;
    }

    public UpdateShiftApi setColor_id(String color_id) {
        this.color_id = color_id;
        return this;
    }

    public UpdateShiftApi setShift_id(String shift_id) {
        this.shift_id = shift_id;
        return this;
    }

    @Override
    public String getApi() {
        return "Shift/UpdateShift";
    }
}
