package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dl.schedule.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for CalendarView (com.haibin.calendarview, library not served): a week bar over a month
 * grid, or over a single week row (calendar_show_mode="only_week_view"). The grid is an instance
 * of the MonthView / WeekView subclass the layout names (month_view, week_view; attributes in
 * res/values/attrs_calendarview.xml) or the code sets, which draws each day through its hooks.
 * Days carry the schemes given by {@link #setSchemeDate}; a tapped day becomes the selected one
 * and goes to the OnCalendarSelectListener. Turning pages (scrollToNext/Pre, a swipe, a tap on a
 * day of another month) shows the new page at once, without animation.
 */
public class CalendarView extends LinearLayout {

    private static final int MODE_ALL = 0;
    private static final int MODE_ONLY_CURRENT = 1;
    private static final int MODE_FIX = 2;
    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2100;

    private final boolean mWeekMode;
    private final WeekBar mWeekBar;
    private Class<?> mMonthViewClass;
    private Class<?> mWeekViewClass;
    private BaseView mDayView;
    private int mItemHeight;
    private int mMonthShowMode;
    /** java.util.Calendar.SUNDAY or MONDAY. */
    private int mWeekStart;
    /** The month shown: the grid's month, or in week mode the month of the selected day. */
    private int mShowYear;
    private int mShowMonth;
    /** First day of the week row (week mode). */
    private Calendar mWeekFirst;
    private Calendar mSelected;
    private Map<String, Calendar> mSchemeDates;
    private OnCalendarSelectListener mCalendarSelectListener;
    private OnMonthChangeListener mMonthChangeListener;
    private OnWeekChangeListener mWeekChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        mMonthViewClass = classOf(array.getString(R.styleable.CalendarView_month_view));
        mWeekViewClass = classOf(array.getString(R.styleable.CalendarView_week_view));
        Class<?> weekBarClass = classOf(array.getString(R.styleable.CalendarView_week_bar_view));
        float density = getResources().getDisplayMetrics().density;
        mItemHeight = array.getDimensionPixelSize(R.styleable.CalendarView_calendar_height, Math.round(56 * density));
        mWeekMode = array.getInt(R.styleable.CalendarView_calendar_show_mode, 0) == 1;
        mMonthShowMode = array.getInt(R.styleable.CalendarView_month_view_show_mode, MODE_ALL);
        mWeekStart = array.getInt(R.styleable.CalendarView_week_start_with, java.util.Calendar.SUNDAY);
        array.recycle();

        mWeekBar = weekBarClass == null ? new WeekBar(context) : (WeekBar) newView(weekBarClass);
        mWeekBar.onWeekStartChange(mWeekStart);
        addView(mWeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(36 * density)));
        mSelected = CalendarUtil.today();
        mShowYear = mSelected.getYear();
        mShowMonth = mSelected.getMonth();
        mWeekFirst = CalendarUtil.weekStart(mSelected, mWeekStart);
        createDayView();
    }

    private Class<?> classOf(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        try {
            return Class.forName(name, true, getContext().getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("CalendarView: no class " + name, e);
        }
    }

    private Object newView(Class<?> cls) {
        try {
            return cls.getConstructor(Context.class).newInstance(getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("CalendarView: cannot create " + cls.getName(), e);
        }
    }

    /** Replaces the grid by a new instance of the month (week) view class. */
    private void createDayView() {
        if (mDayView != null) {
            removeView(mDayView);
            mDayView = null;
        }
        Class<?> cls = mWeekMode ? mWeekViewClass : mMonthViewClass;
        if (cls == null) {
            return;
        }
        mDayView = (BaseView) newView(cls);
        mDayView.mParent = this;
        mDayView.mItemHeight = mItemHeight;
        addView(mDayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        fillItems();
    }

    /** Builds the days of the page shown, with their schemes. */
    private void fillItems() {
        mSelected.setSchemes(schemesOf(mSelected));
        if (mDayView == null) {
            return;
        }
        Calendar start;
        int count = 7;
        if (mWeekMode) {
            start = mWeekFirst;
        } else {
            Calendar first = CalendarUtil.of(mShowYear, mShowMonth, 1);
            start = CalendarUtil.weekStart(first, mWeekStart);
            int lead = (first.getWeek() + 1 - mWeekStart + 7) % 7;
            int days = CalendarUtil.toJava(first).getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
            count = mMonthShowMode == MODE_FIX ? (lead + days + 6) / 7 * 7 : 42;
        }
        List<Calendar> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Calendar calendar = CalendarUtil.addDays(start, i);
            calendar.setCurrentMonth(calendar.getYear() == mShowYear && calendar.getMonth() == mShowMonth);
            calendar.setSchemes(schemesOf(calendar));
            if (CalendarUtil.isSameDay(calendar, mSelected)) {
                mSelected = calendar;
            }
            items.add(calendar);
        }
        mDayView.mItems = items;
        mDayView.mShowOtherMonth = mWeekMode || mMonthShowMode != MODE_ONLY_CURRENT;
        mDayView.requestLayout();
        mDayView.invalidate();
    }

    private List<Calendar.Scheme> schemesOf(Calendar calendar) {
        Calendar marked = mSchemeDates == null ? null : mSchemeDates.get(calendar.toString());
        return marked == null ? null : marked.getSchemes();
    }

    private void refreshSchemes() {
        if (mDayView != null) {
            for (Calendar calendar : mDayView.mItems) {
                calendar.setSchemes(schemesOf(calendar));
            }
            mDayView.invalidate();
        }
        mSelected.setSchemes(schemesOf(mSelected));
    }

    /** A tap on a day of the grid. */
    void onDayClick(Calendar calendar) {
        select(calendar, true);
    }

    /** Selects the day, turns to its page and tells the listeners. */
    private void select(Calendar calendar, boolean isClick) {
        if (calendar.getYear() < MIN_YEAR || calendar.getYear() > MAX_YEAR) {
            if (mCalendarSelectListener != null) {
                mCalendarSelectListener.onCalendarOutOfRange(calendar);
            }
            return;
        }
        boolean monthChanged = calendar.getYear() != mShowYear || calendar.getMonth() != mShowMonth;
        Calendar weekFirst = CalendarUtil.weekStart(calendar, mWeekStart);
        boolean weekChanged = mWeekMode && !CalendarUtil.isSameDay(weekFirst, mWeekFirst);
        mSelected = calendar;
        mShowYear = calendar.getYear();
        mShowMonth = calendar.getMonth();
        mWeekFirst = weekFirst;
        fillItems();
        if (weekChanged && mWeekChangeListener != null) {
            mWeekChangeListener.onWeekChange(getCurrentWeekCalendars());
        }
        if (monthChanged && mMonthChangeListener != null) {
            mMonthChangeListener.onMonthChange(mShowYear, mShowMonth);
        }
        if (mCalendarSelectListener != null) {
            mCalendarSelectListener.onCalendarSelect(mSelected, isClick);
        }
    }

    /** Turns to the next week (week mode; the selection moves by 7 days) or month. */
    public void scrollToNext(boolean smoothScroll) {
        turn(1);
    }

    public void scrollToPre(boolean smoothScroll) {
        turn(-1);
    }

    private void turn(int step) {
        if (mWeekMode) {
            select(CalendarUtil.addDays(mSelected, 7 * step), false);
            return;
        }
        java.util.Calendar c = CalendarUtil.toJava(CalendarUtil.of(mShowYear, mShowMonth, 1));
        c.add(java.util.Calendar.MONTH, step);
        Calendar target = CalendarUtil.of(c);
        Calendar today = CalendarUtil.today();
        // A month page selects today when it holds today, else its first day.
        select(target.isSameMonth(today) ? today : target, false);
    }

    /** Selects the date (month 1-12) and shows its page. */
    public void scrollToCalendar(int year, int month, int day) {
        select(CalendarUtil.of(year, month, day), false);
    }

    public Calendar getSelectedCalendar() {
        return mSelected;
    }

    /** Today's year. */
    public int getCurYear() {
        return CalendarUtil.today().getYear();
    }

    /** Today's month (1-12). */
    public int getCurMonth() {
        return CalendarUtil.today().getMonth();
    }

    /** The 7 days (copies) of the week shown, or in month mode of the selected day's week. */
    public List<Calendar> getCurrentWeekCalendars() {
        Calendar first = mWeekMode ? mWeekFirst : CalendarUtil.weekStart(mSelected, mWeekStart);
        List<Calendar> week = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            Calendar calendar = CalendarUtil.addDays(first, i);
            calendar.setCurrentMonth(calendar.getYear() == mShowYear && calendar.getMonth() == mShowMonth);
            List<Calendar.Scheme> schemes = schemesOf(calendar);
            calendar.setSchemes(schemes == null ? null : new ArrayList<>(schemes));
            week.add(calendar);
        }
        return week;
    }

    /** Marks the days: each key is a day's toString() (yyyyMMdd), the value carries its schemes. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        mSchemeDates = schemeDates;
        refreshSchemes();
    }

    public void clearSchemeDate() {
        mSchemeDates = null;
        refreshSchemes();
    }

    public void setWeekStarWithSun() {
        setWeekStart(java.util.Calendar.SUNDAY);
    }

    public void setWeekStarWithMon() {
        setWeekStart(java.util.Calendar.MONDAY);
    }

    private void setWeekStart(int weekStart) {
        mWeekStart = weekStart;
        mWeekBar.onWeekStartChange(weekStart);
        mWeekFirst = CalendarUtil.weekStart(mSelected, weekStart);
        fillItems();
    }

    /** Draws the month with a new instance of the given MonthView subclass. */
    public void setMonthView(Class<?> cls) {
        mMonthViewClass = cls;
        if (!mWeekMode) {
            createDayView();
        }
    }

    public void updateMonthView(Class<?> cls) {
        setMonthView(cls);
    }

    /** Draws the week with a new instance of the given WeekView subclass. */
    public void updateWeekView(Class<?> cls) {
        mWeekViewClass = cls;
        if (mWeekMode) {
            createDayView();
        }
    }

    /** Height of a day cell in px. */
    public void setCalendarItemHeight(int itemHeight) {
        mItemHeight = itemHeight;
        if (mDayView != null) {
            mDayView.mItemHeight = itemHeight;
            mDayView.requestLayout();
            mDayView.invalidate();
        }
    }

    public void setHasWeekBar(boolean hasWeekBar) {
        mWeekBar.setVisibility(hasWeekBar ? VISIBLE : GONE);
    }

    /** The month shows its own days only (the other cells stay empty). */
    public void setOnlyCurrentMode() {
        mMonthShowMode = MODE_ONLY_CURRENT;
        fillItems();
    }

    /** The month shows only the rows it needs (4-6), with the neighbouring months' days. */
    public void setFixMode() {
        mMonthShowMode = MODE_FIX;
        fillItems();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mCalendarSelectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    public void setOnWeekChangeListener(OnWeekChangeListener listener) {
        mWeekChangeListener = listener;
    }

    public interface OnCalendarSelectListener {
        /** A day outside 1900-2100 was asked for. */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        /** month: 1-12. */
        void onMonthChange(int year, int month);
    }

    public interface OnWeekChangeListener {
        void onWeekChange(List<Calendar> weekCalendars);
    }
}
