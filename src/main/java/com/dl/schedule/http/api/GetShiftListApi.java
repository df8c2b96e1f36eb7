/*
 * Requests the V2 shift list for a data_id and role_type. Chainable setters fill private fields,
 * and role_type stays 0 if it is never set.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc：获取班次列表
 */
public class GetShiftListApi implements IRequestApi {

    private String data_id;
    private int role_type;

    public GetShiftListApi setData_id(String data_id) {
        this.data_id = data_id;
        return this;
    }

    public GetShiftListApi setRole_type(int role_type) {
        this.role_type = role_type;
        return this;
    }

    @Override
    public String getApi() {
        return "Shift/GetShiftListV2";
    }
}
