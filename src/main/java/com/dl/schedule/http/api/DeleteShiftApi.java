/*
 * Builds the shift-deletion path by formatting shift_id into its query string when getApi runs; an
 * id that was never set appears as the text null.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc：删除班次
 */
public class DeleteShiftApi implements IRequestApi {
    private String shift_id;

    @Override
    public String getApi() {
        return String.format("Shift/DeleteShift?shift_id=%s",shift_id);
    }

    public DeleteShiftApi setShift_id(String shift_id) {
        this.shift_id = shift_id;
        return this;
    }
}
