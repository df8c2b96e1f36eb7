package com.github.gzuliyujiang.wheelpicker.contract;

/**
 * Stand-in for AndroidPicker's OnDateSelectedListener (com.github.gzuliyujiang, library not
 * served): the date a DateWheelLayout shows after a wheel moved (month 1-12).
 */
public interface OnDateSelectedListener {
    void onDateSelected(int year, int month, int day);
}
