/*
 * Pairs a shift id with its display position; it is built with the two-argument constructor or
 * filled through setters.
 */
package com.dl.schedule.bean;

public class ShiftSortBean {

    /**
     * shift_id : 1571294403484622849
     * display_order : 1
     */

    private String shift_id;
    /**
     * A plain int, so a bean made with the empty constructor has order 0.
     */
    private int display_order;

    public ShiftSortBean(String shift_id, int display_order) {
        this.shift_id = shift_id;
        this.display_order = display_order;
    }

    public ShiftSortBean() {
    }

    public String getShift_id() {
        return shift_id;
    }

    public void setShift_id(String shift_id) {
        this.shift_id = shift_id;
    }

    public int getDisplay_order() {
        return display_order;
    }

    public void setDisplay_order(int display_order) {
        this.display_order = display_order;
    }
}
