/*
 * Updates a shift in the newer form, where a list of ShiftTimeItemBean replaces the single start
 * and end time of UpdateShiftApi, and the icon is an int code plus a colour string. getApi passes
 * Shift/UpdateShiftV2 through MyApplication.configUrl, and getBodyType asks for a JSON body, which
 * can carry the nested times list.
 */
package com.dl.schedule.http.api;

import com.dl.schedule.MyApplication;
import com.dl.schedule.bean.ShiftTimeItemBean;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.util.List;

/**
 *描述: 更新班次新版
 */
public class UpdateShiftApiV2 implements IRequestApi, IRequestType {

    private String data_id;
    private int role_type;//角色
    private String shift_name;//班次名称
    private int icon_code;//图标编码
    private String icon_color;//图标颜色
    private String shift_id;//班次id
    /**
     * setTimes keeps the list reference it is given, so changes the caller makes to that list
     * afterwards show up in the request.
     */
    private List<ShiftTimeItemBean> times;

    @Override
    public String getApi() {
        return MyApplication.configUrl("Shift/UpdateShiftV2");
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    public UpdateShiftApiV2 setData_id(String data_id) {
        this.data_id = data_id;
        return this;
    }

    public UpdateShiftApiV2 setRole_type(int role_type) {
        this.role_type = role_type;
        return this;
    }

    public UpdateShiftApiV2 setShift_name(String shift_name) {
        this.shift_name = shift_name;
        return this;
    }

    public UpdateShiftApiV2 setIcon_code(int icon_code) {
        this.icon_code = icon_code;
        return this;
    }

    public UpdateShiftApiV2 setIcon_color(String icon_color) {
        this.icon_color = icon_color;
        return this;
    }

    public UpdateShiftApiV2 setShift_id(String shift_id) {
        this.shift_id = shift_id;
        return this;
    }

    public UpdateShiftApiV2 setTimes(List<ShiftTimeItemBean> times) {
        this.times = times;
        return this;
    }
}
