/*
 * Supplies a calendar week-header bar that adds nothing to the library WeekBar it extends.
 */
package com.dl.schedule.widget;

import android.content.Context;

import com.haibin.calendarview.WeekBar;

/**
 * @description: 自定义日历星期栏
 * @className: MyWeekBar
 */
public class MyWeekBar extends WeekBar {

    public MyWeekBar(Context context) {
        super(context);
    }
}
