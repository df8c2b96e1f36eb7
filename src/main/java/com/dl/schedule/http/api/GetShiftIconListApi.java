/*
 * Names the Shift/GetShiftIconList endpoint; the request carries no parameters.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc：获取班次图标对象
 */
public class GetShiftIconListApi implements IRequestApi {
    @Override
    public String getApi() {
        return "/Shift/GetShiftIconList";
    }
}
