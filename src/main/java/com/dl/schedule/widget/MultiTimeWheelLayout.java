package com.dl.schedule.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.github.gzuliyujiang.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Wheels for a shift time: the day (当日 or 次日), the hour and the minute. A seconds wheel is
 * kept but hidden, as shift times are whole minutes; it stays at the default value's second.
 */
public class MultiTimeWheelLayout extends LinearLayout {

    private final WheelView dayWheelView;
    private final WheelView hourWheelView;
    private final WheelView minuteWheelView;
    private final WheelView secondWheelView;
    private int hourStep;
    private int minuteStep;
    private int secondStep;

    public MultiTimeWheelLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        dayWheelView = new WheelView(context);
        hourWheelView = new WheelView(context);
        minuteWheelView = new WheelView(context);
        secondWheelView = new WheelView(context);
        for (WheelView wheelView : new WheelView[]{dayWheelView, hourWheelView, minuteWheelView, secondWheelView}) {
            addView(wheelView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        secondWheelView.setVisibility(GONE);
        dayWheelView.setData(Arrays.asList("当日", "次日"));
        setTimeStep(1, 1, 1);
    }

    public void setTimeLabel(CharSequence hour, CharSequence minute, CharSequence second) {
        hourWheelView.setLabel(hour);
        minuteWheelView.setLabel(minute);
        secondWheelView.setLabel(second);
    }

    /** Steps between the wheels' values, e.g. a minute step of 5 gives 00, 05 ... 55. */
    public void setTimeStep(int hourStep, int minuteStep, int secondStep) {
        this.hourStep = Math.max(1, hourStep);
        this.minuteStep = Math.max(1, minuteStep);
        this.secondStep = Math.max(1, secondStep);
        hourWheelView.setData(steps(24, this.hourStep));
        minuteWheelView.setData(steps(60, this.minuteStep));
        secondWheelView.setData(steps(60, this.secondStep));
    }

    /** Moves the wheels to the time; a value between two steps goes to the lower one. */
    public void setDefaultValue(MultiTimeEntity entity) {
        dayWheelView.setDefaultPosition(entity.isToday() ? 0 : 1);
        hourWheelView.setDefaultPosition(entity.getHour() / hourStep);
        minuteWheelView.setDefaultPosition(entity.getMinute() / minuteStep);
        secondWheelView.setDefaultPosition(entity.getSecond() / secondStep);
    }

    /** Whether the time is on the shift's own day (当日) rather than the next. */
    public boolean isToday() {
        return dayWheelView.getCurrentPosition() == 0;
    }

    public int getSelectedHour() {
        return Integer.parseInt(hourWheelView.getCurrentItem().toString());
    }

    public int getSelectedMinute() {
        return Integer.parseInt(minuteWheelView.getCurrentItem().toString());
    }

    public int getSelectedSecond() {
        return Integer.parseInt(secondWheelView.getCurrentItem().toString());
    }

    private static List<String> steps(int count, int step) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i += step) {
            list.add(String.format("%02d", i));
        }
        return list;
    }
}
