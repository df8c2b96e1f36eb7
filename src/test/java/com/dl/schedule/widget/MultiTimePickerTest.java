/*
 * Drives MultiTimePicker in a Robolectric activity as a user would, in two passes. Each pass
 * builds a new picker with labels, unit steps and a 22:00 default, shows it, sets its three
 * NumberPicker wheels directly, and confirms through the 确定 text found in the dialog's view tree.
 * The listener of every pass appends a formatted string to one shared list, so the final assertion
 * checks both passes and their order. The first wheel's value 0 must read back as 当日 and 1 as 次日,
 * and hour and minute values must come through unchanged.
 */
package com.dl.schedule.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A shift's start and end time picked through MultiTimePicker as the shift screens open it: the
 * wheels are turned, 确定 is tapped, and the listener gets the day and the time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiTimePickerTest {

    @Test
    public void picksStartAndEndTime() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> picked = new ArrayList<>();
        // Each picker opens on a stored 当日 22:00; the wheels go to 当日 08:30, then to 次日 02:15.
        int[][] turns = {{0, 8, 30}, {1, 2, 15}};
        for (int[] turn : turns) {
            // A new picker for each turn, so the second pass starts again from the 22:00 default
            // rather than from the first pass's wheels.
            MultiTimePicker picker = new MultiTimePicker(activity);
            picker.setBodyWidth(240);
            MultiTimeWheelLayout wheelLayout = picker.getWheelLayout();
            wheelLayout.setTimeLabel("时", "分", "秒");
            wheelLayout.setTimeStep(1, 1, 1);
            wheelLayout.setDefaultValue(MultiTimeEntity.target(true, 22, 0, 0));
            picker.setOnMultiTimeSelectedListener((today, hour, minute, second) ->
                    picked.add(String.format("%s %02d:%02d:%02d", today ? "当日" : "次日", hour, minute, second)));
            picker.show();
            // NumberPicker.setValue moves a wheel without calling its OnValueChangeListener, so
            // the values set here are read as they stand when 确定 is tapped.
            for (int i = 0; i < 3; i++) {
                ((NumberPicker) wheelLayout.getChildAt(i)).setValue(turn[i]);
            }
            // With the hour step at 1, the third entry of the hour wheel is hour 2, shown with two
            // digits and the 时 label set above.
            assertEquals("02时", ((NumberPicker) wheelLayout.getChildAt(1)).getDisplayedValues()[2]);
            click(picker.getWindow().getDecorView(), "确定");
            // 确定 also dismisses the dialog, which is checked here before the next pass.
            assertFalse(picker.isShowing());
        }
        assertEquals("[当日 08:30:00, 次日 02:15:00]", picked.toString());
    }

    /**
     * Searches depth-first from the given view for the first TextView whose text equals text, and
     * clicks it. It returns true once a click is made, so the search stops, and false when no such
     * view exists. contentEquals compares CharSequence content, so styled text still matches.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
