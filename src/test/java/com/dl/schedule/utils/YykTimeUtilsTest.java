package com.dl.schedule.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.GregorianCalendar;

/**
 * First and last day of a month, as the form and preview screens ask for them.
 */
public class YykTimeUtilsTest {

    @Test
    public void firstAndLastDayOfMonth() {
        assertEquals("2024-02-01", YykTimeUtils.getMinMonthDate(new GregorianCalendar(2024, 1, 17).getTime()));
        assertEquals("2024-02-29", YykTimeUtils.getMaxMonthDate(new GregorianCalendar(2024, 1, 17).getTime()));
        assertEquals("2023-02-28", YykTimeUtils.getMaxMonthDate(new GregorianCalendar(2023, 1, 1).getTime()));
        assertEquals("2023-12-31", YykTimeUtils.getMaxMonthDate(new GregorianCalendar(2023, 11, 31).getTime()));
    }
}
