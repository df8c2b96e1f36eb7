/*
 * Turns a Gregorian date into the lunar text a day cell shows by counting days from a base date
 * through each lunar year's month lengths, with a few fixed solar and lunar festivals taking
 * precedence.
 */
package com.haibin.calendarview;

import java.util.TimeZone;

/**
 * Part of the stand-in for CalendarView (com.haibin.calendarview, library not served): the Chinese
 * lunar calendar for 1900-2100 from the usual year-info table, giving the text a day cell shows
 * under its number (a festival, the month name on the 1st of a lunar month, else the day).
 */
final class LunarUtil {

    /**
     * One entry a lunar year from 1900: bits 15..4 are months 1..12 (1 = 30 days, 0 = 29), bits
     * 3..0 the leap month (0 = none) and bit 16 the leap month's length (1 = 30 days).
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
            0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
            0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
            0x0d520};

    private static final String[] MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] TENS = {"初", "十", "廿", "三"};
    private static final String[] UNITS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    /** Lunar 1900-01-01 fell on 1900-01-31; days are counted from there. */
    private static final long BASE_DAY = epochDay(1900, 1, 31);

    private LunarUtil() {
    }

    /** The text for a solar date; empty outside 1900-01-31 .. 2100. */
    static String getLunarText(int year, int month, int day) {
        // This stub never gives solar-term names, unlike the CalendarView library, whose lunar
        // text also covers the 24 solar terms.
        String solar = solarFestival(month, day);
        if (solar != null) {
            return solar;
        }
        long offset = epochDay(year, month, day) - BASE_DAY;
        if (offset < 0 || year > 2100) {
            return "";
        }
        int ly = 1900;
        while (ly < 2100 && offset >= yearDays(ly)) {
            offset -= yearDays(ly);
            ly++;
        }
        int leap = LUNAR_INFO[ly - 1900] & 0xf;
        boolean isLeap = false;
        int lm = 1;
        for (; lm <= 12; lm++) {
            int days = monthDays(ly, lm);
            if (offset < days) {
                break;
            }
            offset -= days;
            if (lm == leap) {
                days = leapDays(ly);
                if (offset < days) {
                    isLeap = true;
                    break;
                }
                offset -= days;
            }
        }
        int ld = (int) offset + 1;
        if (!isLeap) {
            String festival = lunarFestival(lm, ld, lm == 12 && ld == monthDays(ly, 12));
            if (festival != null) {
                return festival;
            }
        }
        if (ld == 1) {
            return (isLeap ? "闰" : "") + MONTHS[lm - 1];
        }
        if (ld == 10) {
            return "初十";
        }
        if (ld == 20) {
            return "二十";
        }
        if (ld == 30) {
            return "三十";
        }
        return TENS[ld / 10] + UNITS[ld % 10];
    }

    private static String solarFestival(int month, int day) {
        switch (month * 100 + day) {
            case 101:
                return "元旦";
            case 308:
                return "妇女节";
            case 501:
                return "劳动节";
            case 601:
                return "儿童节";
            case 1001:
                return "国庆节";
            default:
                return null;
        }
    }

    private static String lunarFestival(int month, int day, boolean lastDayOfYear) {
        if (lastDayOfYear) {
            return "除夕";
        }
        switch (month * 100 + day) {
            case 101:
                return "春节";
            case 115:
                return "元宵";
            case 505:
                return "端午";
            case 707:
                return "七夕";
            case 815:
                return "中秋";
            case 909:
                return "重阳";
            case 1208:
                return "腊八";
            default:
                return null;
        }
    }

    private static int yearDays(int y) {
        int sum = 348;
        for (int bit = 0x8000; bit > 0x8; bit >>= 1) {
            if ((LUNAR_INFO[y - 1900] & bit) != 0) {
                sum++;
            }
        }
        return sum + leapDays(y);
    }

    private static int leapDays(int y) {
        if ((LUNAR_INFO[y - 1900] & 0xf) == 0) {
            return 0;
        }
        return (LUNAR_INFO[y - 1900] & 0x10000) != 0 ? 30 : 29;
    }

    private static int monthDays(int y, int m) {
        return (LUNAR_INFO[y - 1900] & (0x10000 >> m)) != 0 ? 30 : 29;
    }

    /** Days from 1970-01-01. */
    private static long epochDay(int year, int month, int day) {
        java.util.Calendar c = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(year, month - 1, day);
        return c.getTimeInMillis() / 86400000L;
    }
}
