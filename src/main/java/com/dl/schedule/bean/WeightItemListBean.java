/*
 * Carries one member's shift preference: the member's id and name, the shift id and a weight, with
 * a ShiftListBean kept beside them only for display. Every field has a setter, so items are built
 * or edited on the client before they are sent.
 */
package com.dl.schedule.bean;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.annotation.HttpIgnore;

/**
 * A member's preferred shift for AI scheduling; sent in GroupAIScheduleApi's weight_item_list, so
 * the field names are the keys.
 */
public class WeightItemListBean {

    @SerializedName("user_id")
    private String user_id;
    @SerializedName("user_name")
    private String user_name;
    @SerializedName("shift_id")
    private String shift_id;
    /** Null until chosen. */
    @SerializedName("weight")
    private Integer weight;
    /** Client-side, for display; not sent. */
    @HttpIgnore
    private ShiftListBean shiftListBean;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getShift_id() {
        return shift_id;
    }

    public void setShift_id(String shift_id) {
        this.shift_id = shift_id;
    }

    public Integer getWeight() {
        return weight;
    }

    /**
     * Accepts null, which puts the item back in its not-yet-chosen state.
     */
    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public ShiftListBean getShiftListBean() {
        return shiftListBean;
    }

    /**
     * Keep this in step with shift_id yourself; setting one does not change the other.
     */
    public void setShiftListBean(ShiftListBean shiftListBean) {
        this.shiftListBean = shiftListBean;
    }
}
