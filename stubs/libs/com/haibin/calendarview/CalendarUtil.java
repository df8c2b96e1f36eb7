package com.haibin.calendarview;

/**
 * Part of the stand-in for CalendarView (com.haibin.calendarview, library not served): day
 * arithmetic on {@link Calendar} days.
 */
public final class CalendarUtil {

    private CalendarUtil() {
    }

    /** The day before. */
    public static Calendar getPreCalendar(Calendar calendar) {
        return addDays(calendar, -1);
    }

    /** The day after. */
    public static Calendar getNextCalendar(Calendar calendar) {
        return addDays(calendar, 1);
    }

    static Calendar addDays(Calendar calendar, int days) {
        java.util.Calendar c = toJava(calendar);
        c.add(java.util.Calendar.DAY_OF_MONTH, days);
        return of(c);
    }

    static Calendar today() {
        return of(java.util.Calendar.getInstance());
    }

    static Calendar of(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    static Calendar of(java.util.Calendar c) {
        return of(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                c.get(java.util.Calendar.DAY_OF_MONTH));
    }

    /** Local midnight of the day as a java.util.Calendar. */
    static java.util.Calendar toJava(Calendar calendar) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
        return c;
    }

    static boolean isSameDay(Calendar a, Calendar b) {
        return a != null && b != null && a.getYear() == b.getYear() && a.getMonth() == b.getMonth()
                && a.getDay() == b.getDay();
    }

    /**
     * The first day of the week holding the day, for a week starting on weekStart
     * (java.util.Calendar.SUNDAY or MONDAY).
     */
    static Calendar weekStart(Calendar calendar, int weekStart) {
        int dayOfWeek = calendar.getWeek() + 1;
        return addDays(calendar, -((dayOfWeek - weekStart + 7) % 7));
    }
}
