/*
 * Summary of one cycle schedule template from JSON: its id, name, an owning data id, a role type
 * and a status. Role type and status are boxed Integers, so either one is null when its key is
 * missing and must be checked before unboxing. The class has only accessors, and the meaning of
 * each role_type or status code is not defined in it.
 */
package com.dl.schedule.bean;

import com.google.gson.annotations.SerializedName;

public class ShiftLoopTemplateListBean {


    /**
     * cycle_schedule_id : templateId1573136570617078272.
     * cycle_schedule_name :work
     * data_id : b7315fa2d014410887766df0e90b0afb
     * role_type : 1
     * status : 1
     */

    @SerializedName("cycle_schedule_id")
    private String cycleScheduleId;
    @SerializedName("cycle_schedule_name")
    private String cycleScheduleName;
    @SerializedName("data_id")
    private String dataId;
    /**
     * Null if the key is missing; compare with equals or unbox only after a null check.
     */
    @SerializedName("role_type")
    private Integer roleType;
    /**
     * Boxed like roleType, so a missing status reads as null, not 0.
     */
    @SerializedName("status")
    private Integer status;

    public String getCycleScheduleId() {
        return cycleScheduleId;
    }

    public void setCycleScheduleId(String cycleScheduleId) {
        this.cycleScheduleId = cycleScheduleId;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public Integer getRoleType() {
        return roleType;
    }

    public void setRoleType(Integer roleType) {
        this.roleType = roleType;
    }

    public String getCycleScheduleName() {
        return cycleScheduleName;
    }

    public void setCycleScheduleName(String cycleScheduleName) {
        this.cycleScheduleName = cycleScheduleName;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
