/*
 * Targets Shift/SetShiftDisplayOrder and holds a private list field of ShiftSortBean items
 * alongside the path that getApi returns.
 */
package com.dl.schedule.http.api;

import com.dl.schedule.bean.ShiftSortBean;
import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * 描述: 设置班次排序
 **/
public class ShiftSortApi implements IRequestApi {

    private List<ShiftSortBean> shiftSortBeans;

    @Override
    public String getApi() {
        return "Shift/SetShiftDisplayOrder";
    }
}
