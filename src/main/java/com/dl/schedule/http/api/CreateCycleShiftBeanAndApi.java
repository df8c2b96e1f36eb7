/*
 * Data holder and request object for a cycle schedule, posted as JSON to
 * Schedule/InsertCycleSchedule. The outer fields describe the schedule: data_id, role_type, a name
 * and a start and end date. itemList holds one ItemList per shift entry and is serialized as a
 * nested array in the body. Unlike most request classes here, its setters return void, so it is
 * filled statement by statement rather than by chaining.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.util.List;

public class CreateCycleShiftBeanAndApi implements IRequestApi, IRequestType {

    private String cycle_schedule_id;
    private String data_id;
    /**
     * role_type is a boxed Integer, so it stays null rather than 0 when never set, unlike the int
     * role_type in CreateShiftApi.
     */
    private Integer role_type;
    private String cycle_schedule_name;
    private String start_date;
    private String end_date;
    /**
     * Null until setItemList runs. The list is stored by reference, so later changes to the
     * caller's list appear in the request.
     */
    private List<ItemList> itemList;
    /**
     * Stays false unless setIs_sava_template is called.
     */
    private boolean is_sava_template;

    public String getCycle_schedule_id() {
        return cycle_schedule_id;
    }

    public void setCycle_schedule_id(String cycle_schedule_id) {
        this.cycle_schedule_id = cycle_schedule_id;
    }

    public String getData_id() {
        return data_id;
    }

    public void setData_id(String data_id) {
        this.data_id = data_id;
    }

    public Integer getRole_type() {
        return role_type;
    }

    public void setRole_type(Integer role_type) {
        this.role_type = role_type;
    }

    public String getCycle_schedule_name() {
        return cycle_schedule_name;
    }

    public void setCycle_schedule_name(String cycle_schedule_name) {
        this.cycle_schedule_name = cycle_schedule_name;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public List<ItemList> getItemList() {
        return itemList;
    }

    public void setItemList(List<ItemList> itemList) {
        this.itemList = itemList;
    }

    public void setIs_sava_template(boolean is_sava_template) {
        this.is_sava_template = is_sava_template;
    }

    public boolean isIs_sava_template() {
        return is_sava_template;
    }

    /**
     * The JSON body type makes the library send every field, including the nested itemList, as one
     * JSON body instead of form parameters.
     */
    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    /**
     * One shift entry in the cycle. Its fields go out as one element of the itemList array.
     */
    public static class ItemList {
        private String shift_id;
        private String cycle_scheduling_id;
        private String cycle_scheduling_item_id;
        private String start_time;
        private String end_time;
        private String icon;
        private String color;
        private String shift_name;

        /**
         * The constructor fills six of the eight fields. cycle_scheduling_id and
         * cycle_scheduling_item_id stay null until their setters are called.
         */
        public ItemList(String shift_id, String start_time, String end_time, String icon, String color, String shift_name) {
            this.shift_id = shift_id;
            this.start_time = start_time;
            this.end_time = end_time;
            this.icon = icon;
            this.color = color;
            this.shift_name = shift_name;
        }

        public String getCycle_scheduling_item_id() {
            return cycle_scheduling_item_id;
        }

        public void setCycle_scheduling_item_id(String cycle_scheduling_item_id) {
            this.cycle_scheduling_item_id = cycle_scheduling_item_id;
        }

        public String getShift_id() {
            return shift_id;
        }

        public void setShift_id(String shift_id) {
            this.shift_id = shift_id;
        }

        public String getCycle_scheduling_id() {
            return cycle_scheduling_id;
        }

        public void setCycle_scheduling_id(String cycle_scheduling_id) {
            this.cycle_scheduling_id = cycle_scheduling_id;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getShift_name() {
            return shift_name;
        }

        public void setShift_name(String shift_name) {
            this.shift_name = shift_name;
        }

    }

    /**
     * This path is returned as a plain string, whereas CreateGroupApi passes its path through
     * MyApplication.configUrl.
     */
    @Override
    public String getApi() {
        return "Schedule/InsertCycleSchedule";
    }
}
