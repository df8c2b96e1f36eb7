package com.github.gzuliyujiang.wheelview.widget;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AndroidPicker's WheelView (com.github.gzuliyujiang, library not served): a
 * scrolling wheel (the platform NumberPicker) over a list of items, each shown as its text plus
 * the wheel's label. The selection is a position in the list.
 */
public class WheelView extends NumberPicker {

    private List<?> data = new ArrayList<>();
    private CharSequence label = "";

    public WheelView(Context context) {
        super(context);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        refresh();
    }

    /** Replaces the items; the position stays, or moves to the last item. */
    public void setData(List<?> data) {
        this.data = data;
        refresh();
    }

    public void setLabel(CharSequence label) {
        this.label = label == null ? "" : label;
        refresh();
    }

    /** The selected item, or null without items. */
    public Object getCurrentItem() {
        return data.isEmpty() ? null : data.get(getValue());
    }

    public int getCurrentPosition() {
        return getValue();
    }

    /** Moves the selection (clamped to the items). */
    public void setDefaultPosition(int position) {
        setValue(Math.max(0, Math.min(position, data.size() - 1)));
    }

    private void refresh() {
        int position = getValue();
        String[] shown = new String[Math.max(1, data.size())];
        shown[0] = "";
        for (int i = 0; i < data.size(); i++) {
            shown[i] = data.get(i) + label.toString();
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(shown.length - 1);
        setDisplayedValues(shown);
        setValue(Math.min(position, shown.length - 1));
    }
}
