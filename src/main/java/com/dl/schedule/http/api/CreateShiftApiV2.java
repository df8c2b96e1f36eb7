/*
 * Request object that creates a shift, sent as JSON to the path MyApplication.configUrl builds
 * from Shift/InsertShiftV2. Compared with CreateShiftApi, it takes a list of ShiftTimeItemBean
 * time ranges instead of one start and end. Its icon is an int code plus a colour string rather
 * than an icon id.
 */
package com.dl.schedule.http.api;

import com.dl.schedule.MyApplication;
import com.dl.schedule.bean.ShiftTimeItemBean;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.util.List;

public class CreateShiftApiV2 implements IRequestApi, IRequestType {

    private String data_id;
    private int role_type;
    private String shift_name;
    /**
     * Sent as a JSON array of ShiftTimeItemBean objects. The list is stored by reference, so later
     * edits to it appear in the request.
     */
    private List<ShiftTimeItemBean> times;
    private String color_id;

    /**
     * 图标
     */
    private int icon_code;
    /**
     * 图标颜色
     */
    private String icon_color;

    @Override
    public String getApi() {
        return MyApplication.configUrl("Shift/InsertShiftV2");
    }

    public CreateShiftApiV2 setData_id(String data_id) {
        this.data_id = data_id;
        return this;
    }

    public CreateShiftApiV2 setRole_type(int role_type) {
        this.role_type = role_type;
        return this;
    }

    public CreateShiftApiV2 setShift_name(String shift_name) {
        this.shift_name = shift_name;
        return this;
    }

    public CreateShiftApiV2 setTimes(List<ShiftTimeItemBean> times) {
        this.times = times;
        return this;
    }

    public CreateShiftApiV2 setColor_id(String color_id) {
        this.color_id = color_id;
        return this;
    }

    public CreateShiftApiV2 setIcon_code(int icon_code) {
        this.icon_code = icon_code;
        return this;
    }

    public CreateShiftApiV2 setIcon_color(String icon_color) {
        this.icon_color = icon_color;
        return this;
    }

    /**
     * The JSON body type lets the times list go out as a nested array along with the scalar
     * fields.
     */
    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
