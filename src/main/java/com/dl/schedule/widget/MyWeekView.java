/*
 * Draws each day cell of a calendar week row. Selected days and days with a scheme get a rectangle
 * filling the whole cell in the selected paint. The day number is then drawn at the horizontal
 * centre of the cell, using a paint chosen from the cell's state.
 */
package com.dl.schedule.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.blankj.utilcode.util.ConvertUtils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

/**
 * @description: 自定义日历组件
 * @className: MyWeekView
 */
public class MyWeekView extends WeekView {

    private Paint mTextPaint = new Paint();

    public MyWeekView(Context context) {
        super(context);
        // Sets up a white, bold, centre-aligned 8dp text style.
        mTextPaint.setTextSize(ConvertUtils.dp2px(8));
        mTextPaint.setColor(0xffffffff);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFakeBoldText(true);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        canvas.drawRect(x,0,x + mItemWidth,mItemHeight,mSelectedPaint);
        // Returning false tells the library not to draw the scheme background over a selected day
        // as well.
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        //背景颜色
        canvas.drawRect(x,0,x + mItemWidth,mItemHeight,mSelectedPaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        final float mTextBaseLine = this.mTextBaseLine;
        // Finds the horizontal centre of the cell; for example x=100 with mItemWidth=60 gives
        // cx=130.
        final int cx = x + mItemWidth / 2;
        // Selection takes priority over scheme. In both other branches, today's date overrides the
        // scheme or current-month paint.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    mTextBaseLine,
                    mSelectTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    mTextBaseLine,
                    calendar.isCurrentDay() ? mCurDayTextPaint : mSchemeTextPaint);

        } else {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    mTextBaseLine,
                    calendar.isCurrentDay() ? mCurDayTextPaint : mCurMonthTextPaint);
        }
    }
}
