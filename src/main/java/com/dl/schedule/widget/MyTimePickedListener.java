/*
 * Receives the three wheel selections as strings when a time picker confirms.
 */
package com.dl.schedule.widget;

public interface MyTimePickedListener {
    /**
     * 时间选择回调
     */
    void onTimePicked(String first, String second, String third);
}
