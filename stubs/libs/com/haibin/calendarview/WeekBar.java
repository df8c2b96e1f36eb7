package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Part of the stand-in for CalendarView (com.haibin.calendarview, library not served): the row of
 * weekday names over the days, starting on the calendar's first day of the week.
 */
public class WeekBar extends LinearLayout {

    private static final String[] NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    public WeekBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < 7; i++) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView.setTextColor(Color.parseColor("#666666"));
            addView(textView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        onWeekStartChange(java.util.Calendar.SUNDAY);
    }

    /** weekStart: java.util.Calendar.SUNDAY or MONDAY. */
    void onWeekStartChange(int weekStart) {
        for (int i = 0; i < 7; i++) {
            ((TextView) getChildAt(i)).setText(NAMES[(weekStart - 1 + i) % 7]);
        }
    }
}
