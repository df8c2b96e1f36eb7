package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.github.gzuliyujiang.wheelpicker.contract.OnDateSelectedListener;
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;
import com.github.gzuliyujiang.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stand-in for AndroidPicker's DateWheelLayout (com.github.gzuliyujiang, library not served):
 * year, month and day wheels within a range (by default 1900-01-01 .. 2100-12-31), starting on
 * today. Each wheel offers only the values the range and the other wheels allow; a moved wheel
 * goes to the OnDateSelectedListener.
 */
public class DateWheelLayout extends LinearLayout {

    private final WheelView yearWheelView;
    private final WheelView monthWheelView;
    private final WheelView dayWheelView;
    private DateEntity startValue = DateEntity.target(1900, 1, 1);
    private DateEntity endValue = DateEntity.target(2100, 12, 31);
    private OnDateSelectedListener onDateSelectedListener;

    public DateWheelLayout(Context context) {
        this(context, null);
    }

    /**
     * Unlike the library's DateWheelLayout, which reads its own XML attributes such as date mode
     * and labels, this stub passes attrs only to LinearLayout.
     */
    public DateWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        yearWheelView = new WheelView(context);
        monthWheelView = new WheelView(context);
        dayWheelView = new WheelView(context);
        for (WheelView wheelView : new WheelView[]{yearWheelView, monthWheelView, dayWheelView}) {
            addView(wheelView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            wheelView.setOnValueChangedListener((picker, oldVal, newVal) -> {
                fill(getSelectedYear(), getSelectedMonth(), getSelectedDay());
                if (onDateSelectedListener != null) {
                    onDateSelectedListener.onDateSelected(getSelectedYear(), getSelectedMonth(), getSelectedDay());
                }
            });
        }
        setDefaultValue(DateEntity.today());
    }

    /** 0: year, month and day; 1: year and month; 2: month and day. */
    public void setDateMode(int dateMode) {
        yearWheelView.setVisibility(dateMode == 2 ? GONE : VISIBLE);
        dayWheelView.setVisibility(dateMode == 1 ? GONE : VISIBLE);
    }

    public void setDateLabel(CharSequence year, CharSequence month, CharSequence day) {
        // The stub appends each label to its wheel's item text, whereas the library's
        // DateWheelLayout shows the labels in separate text views beside the wheels.
        yearWheelView.setLabel(year);
        monthWheelView.setLabel(month);
        dayWheelView.setLabel(day);
    }

    public void setRange(DateEntity startValue, DateEntity endValue) {
        this.startValue = startValue;
        this.endValue = endValue;
        fill(getSelectedYear(), getSelectedMonth(), getSelectedDay());
    }

    /** Moves the wheels to the date (kept within the range). */
    public void setDefaultValue(DateEntity value) {
        fill(value.getYear(), value.getMonth(), value.getDay());
    }

    public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
        this.onDateSelectedListener = onDateSelectedListener;
    }

    public int getSelectedYear() {
        return (Integer) yearWheelView.getCurrentItem();
    }

    public int getSelectedMonth() {
        return (Integer) monthWheelView.getCurrentItem();
    }

    public int getSelectedDay() {
        return (Integer) dayWheelView.getCurrentItem();
    }

    /** Refills the wheels for the date, clamped into the range and into its month. */
    private void fill(int year, int month, int day) {
        int start = key(startValue.getYear(), startValue.getMonth(), startValue.getDay());
        int end = key(endValue.getYear(), endValue.getMonth(), endValue.getDay());
        int value = Math.max(start, Math.min(end, key(year, month, day)));
        year = value / 10000;
        month = value / 100 % 100;
        day = value % 100;
        setWheel(yearWheelView, startValue.getYear(), endValue.getYear(), year);
        setWheel(monthWheelView, year == startValue.getYear() ? startValue.getMonth() : 1,
                year == endValue.getYear() ? endValue.getMonth() : 12, month);
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        boolean startMonth = year == startValue.getYear() && month == startValue.getMonth();
        boolean endMonth = year == endValue.getYear() && month == endValue.getMonth();
        setWheel(dayWheelView, startMonth ? startValue.getDay() : 1,
                endMonth ? Math.min(days, endValue.getDay()) : days, Math.min(day, days));
    }

    private static void setWheel(WheelView wheelView, int from, int to, int value) {
        List<Integer> items = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            items.add(i);
        }
        wheelView.setData(items);
        wheelView.setDefaultPosition(value - from);
    }

    private static int key(int year, int month, int day) {
        return year * 10000 + month * 100 + day;
    }
}
