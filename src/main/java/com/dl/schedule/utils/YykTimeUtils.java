/*
 * Turns a Date into the first or last day of its month as yyyy-MM-dd, working through a Calendar
 * in the default time zone.
 */
package com.dl.schedule.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 *    desc   : 日期工具
 */
public class YykTimeUtils {

    private YykTimeUtils() {
    }

    /**
     * 所在月的第一天，格式 yyyy-MM-dd
     */
    public static String getMinMonthDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        return format(calendar);
    }

    /**
     * 所在月的最后一天，格式 yyyy-MM-dd
     */
    public static String getMaxMonthDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // getActualMaximum follows the month and leap years, giving 28 or 29 for February and 31
        // for January.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return format(calendar);
    }

    private static String format(Calendar calendar) {
        // Locale.US keeps the digits ASCII whatever the device language.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }
}
