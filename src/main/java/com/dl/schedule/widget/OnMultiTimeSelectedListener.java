/*
 * Callback reporting whether a time was chosen, with its hour, minute and second.
 */
package com.dl.schedule.widget;

/**
 * @description: 时间选择回调
 * @className: OnMultiTimeSelectedListener
 */
public interface OnMultiTimeSelectedListener {
    void onTimeSelected(boolean isSelected,int selectHour, int selectMin, int selectSecond);
}
