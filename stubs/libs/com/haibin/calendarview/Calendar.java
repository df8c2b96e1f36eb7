package com.haibin.calendarview;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for CalendarView's Calendar (com.haibin.calendarview, library not served): one day of
 * the calendar (year, month 1-12, day) with its marks ("schemes"). Its string form yyyyMMdd is the
 * key that {@link CalendarView#setSchemeDate} looks days up by.
 */
public class Calendar {

    private int year;
    private int month;
    private int day;
    /** Whether the day belongs to the month the view shows (set by the view). */
    private boolean currentMonth;
    private List<Scheme> schemes;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /** Day of the week: 0 Sunday .. 6 Saturday. */
    public int getWeek() {
        return CalendarUtil.toJava(this).get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    /** Whether this is today's date. */
    public boolean isCurrentDay() {
        return CalendarUtil.isSameDay(this, CalendarUtil.today());
    }

    /** Whether the day belongs to the month the calendar shows. */
    public boolean isCurrentMonth() {
        return currentMonth;
    }

    void setCurrentMonth(boolean currentMonth) {
        this.currentMonth = currentMonth;
    }

    public boolean isSameMonth(Calendar calendar) {
        return calendar != null && year == calendar.year && month == calendar.month;
    }

    /** The lunar day (初一, 十五 ...), the lunar month name on its first day, or the festival. */
    public String getLunar() {
        return LunarUtil.getLunarText(year, month, day);
    }

    /** Local midnight of the day. */
    public long getTimeInMillis() {
        return CalendarUtil.toJava(this).getTimeInMillis();
    }

    public List<Scheme> getSchemes() {
        return schemes;
    }

    public void setSchemes(List<Scheme> schemes) {
        this.schemes = schemes;
    }

    public void addScheme(Scheme scheme) {
        if (schemes == null) {
            schemes = new ArrayList<>();
        }
        schemes.add(scheme);
    }

    public boolean hasScheme() {
        return schemes != null && !schemes.isEmpty();
    }

    /** yyyyMMdd, e.g. 20240307. */
    @Override
    public String toString() {
        return year + (month < 10 ? "0" + month : String.valueOf(month)) + (day < 10 ? "0" + day : String.valueOf(day));
    }

    /**
     * A mark on a day: a colour, a text, a type and an object of the caller's.
     */
    public static class Scheme {
        private int type;
        private int shcemeColor;
        private String scheme;
        private String other;
        private Object obj;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getShcemeColor() {
            return shcemeColor;
        }

        public void setShcemeColor(int shcemeColor) {
            this.shcemeColor = shcemeColor;
        }

        public String getScheme() {
            return scheme;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }

        public String getOther() {
            return other;
        }

        public void setOther(String other) {
            this.other = other;
        }

        public Object getObj() {
            return obj;
        }

        public void setObj(Object obj) {
            this.obj = obj;
        }
    }
}
