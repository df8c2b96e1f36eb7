package com.github.gzuliyujiang.wheelpicker.contract;

/**
 * Stand-in for AndroidPicker's OnDatePickedListener (com.github.gzuliyujiang, library not served):
 * the date confirmed in a DatePicker (month 1-12).
 */
public interface OnDatePickedListener {
    void onDatePicked(int year, int month, int day);
}
