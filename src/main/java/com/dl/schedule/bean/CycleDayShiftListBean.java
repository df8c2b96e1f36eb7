/*
 * A shift entry within a cycle day: the shift id and member count travel in JSON, while the
 * attached ShiftListBean is marked @HttpIgnore.
 */
package com.dl.schedule.bean;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.annotation.HttpIgnore;

public class CycleDayShiftListBean {

    @SerializedName("shift_id")
    private String shift_id;
    /**
     * Defaults to 1 member when the JSON omits it.
     */
    @SerializedName("member_count")
    private int member_count = 1;
    @HttpIgnore
    private ShiftListBean shiftListBean;

    public String getShift_id() {
        return shift_id;
    }

    public void setShift_id(String shift_id) {
        this.shift_id = shift_id;
    }

    /**
     * Boxes the int field, so the result is never null.
     */
    public Integer getMember_count() {
        return member_count;
    }

    /**
     * Passing null throws NullPointerException when it is unboxed into the int field.
     */
    public void setMember_count(Integer member_count) {
        this.member_count = member_count;
    }

    public ShiftListBean getShiftListBean() {
        return shiftListBean;
    }

    public void setShiftListBean(ShiftListBean shiftListBean) {
        this.shiftListBean = shiftListBean;
    }
}
