package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for CalendarView (com.haibin.calendarview, library not served): the grid of
 * day cells that {@link MonthView} and {@link WeekView} draw through their hooks. It holds the
 * paints and sizes the hooks read; a tap on a cell selects its day, and a horizontal swipe turns
 * to the next or previous month (week).
 */
public abstract class BaseView extends View {

    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mOtherMonthTextPaint = new Paint();
    protected Paint mCurDayTextPaint = new Paint();
    protected Paint mSelectTextPaint = new Paint();
    protected Paint mSchemeTextPaint = new Paint();
    protected Paint mSelectedPaint = new Paint();
    /** Cell size in px: the width is a seventh of the view, the height set by the CalendarView. */
    protected int mItemHeight;
    protected int mItemWidth;
    /** Baseline that centres the day text vertically in a cell, from the cell's top. */
    protected float mTextBaseLine;
    /** The days shown, row by row. */
    protected List<Calendar> mItems = new ArrayList<>();

    CalendarView mParent;
    boolean mShowOtherMonth = true;
    private float mDownX;
    private float mDownY;

    public BaseView(Context context) {
        super(context);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        initPaint(mCurMonthTextPaint, Color.parseColor("#111111"), textSize);
        initPaint(mOtherMonthTextPaint, Color.parseColor("#CCCCCC"), textSize);
        initPaint(mCurDayTextPaint, Color.parseColor("#35B639"), textSize);
        initPaint(mSelectTextPaint, Color.WHITE, textSize);
        initPaint(mSchemeTextPaint, Color.parseColor("#333333"), textSize);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(Color.parseColor("#35B639"));
    }

    private static void initPaint(Paint paint, int color, float textSize) {
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        paint.setTextSize(textSize);
    }

    /** Called before the cells are drawn, once the cell size is known. */
    protected void onPreviewHook() {
    }

    /** Draws every day through the subclass's hooks. */
    abstract void drawDays(Canvas canvas);

    boolean isSelected(Calendar calendar) {
        return mParent != null && CalendarUtil.isSameDay(calendar, mParent.getSelectedCalendar());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rows = Math.max(1, mItems.size() / 7);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rows * mItemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mItemWidth = getWidth() / 7;
        if (mItemWidth == 0 || mItemHeight == 0) {
            return;
        }
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2f;
        onPreviewHook();
        drawDays(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP || mParent == null || getWidth() == 0 || mItemHeight == 0) {
            return super.onTouchEvent(event);
        }
        float dx = event.getX() - mDownX;
        if (Math.abs(dx) > getWidth() / 4f && Math.abs(dx) > Math.abs(event.getY() - mDownY)) {
            if (dx < 0) {
                mParent.scrollToNext(true);
            } else {
                mParent.scrollToPre(true);
            }
            return true;
        }
        int col = Math.min(6, (int) (event.getX() * 7 / getWidth()));
        int index = (int) (event.getY() / mItemHeight) * 7 + col;
        if (index >= 0 && index < mItems.size()) {
            Calendar calendar = mItems.get(index);
            if (calendar.isCurrentMonth() || mShowOtherMonth) {
                performClick();
                mParent.onDayClick(calendar);
            }
        }
        return true;
    }
}
