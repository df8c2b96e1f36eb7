package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Part of the stand-in for CalendarView (com.haibin.calendarview, library not served): a month
 * grid (4-6 rows of 7 days). Subclasses draw each cell at (x, y): the selection, then the scheme
 * of a marked day, then the text.
 */
public abstract class MonthView extends BaseView {

    public MonthView(Context context) {
        super(context);
    }

    @Override
    void drawDays(Canvas canvas) {
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            if (!calendar.isCurrentMonth() && !mShowOtherMonth) {
                continue;
            }
            int x = (i % 7) * mItemWidth;
            int y = (i / 7) * mItemHeight;
            boolean isSelected = isSelected(calendar);
            boolean hasScheme = calendar.hasScheme();
            if (hasScheme) {
                // The scheme is drawn unless a selected day's onDrawSelected returns false.
                if (!isSelected || onDrawSelected(canvas, calendar, x, y, true)) {
                    onDrawScheme(canvas, calendar, i, x, y);
                }
            } else if (isSelected) {
                onDrawSelected(canvas, calendar, x, y, false);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    /**
     * Draws the selected day; returns whether its scheme is drawn as well.
     */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    /** Draws a marked day; calendarIndex is its place in mItems. By default the form without it. */
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int calendarIndex, int x, int y) {
        onDrawScheme(canvas, calendar, x, y);
    }

    /** Draws a marked day. */
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
    }

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
