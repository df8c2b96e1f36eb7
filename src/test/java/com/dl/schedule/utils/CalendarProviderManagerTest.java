/*
 * Registers the SQLite-backed provider under the calendar authority. It then adds two schedule
 * events in different months and checks presence by schedule id. Next it lists events by month for
 * the calendar account id read back from the provider, then deletes one event and checks that only
 * its month empties.
 */
package com.dl.schedule.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.provider.CalendarContract;

import com.dl.schedule.bean.CalendarEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Sync of schedules into the system calendar, called as the schedule fragments call it.
 * Robolectric has no calendar provider, so the test registers a small SQLite one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalendarProviderManagerTest {

    @Test
    public void addFindByMonthAndDelete() {
        // Registration comes first: every CalendarProviderManager call below resolves its content
        // URIs through this provider.
        Robolectric.setupContentProvider(TestCalendarProvider.class, CalendarContract.AUTHORITY);
        Context context = RuntimeEnvironment.getApplication();
        // Ends are start plus 8 hours, 8 × 3,600,000 = 28,800,000 ms.
        long feb10 = 1707552000000L; // 2024-02-10 08:00 UTC
        CalendarEvent february = new CalendarEvent("早班", "2024-02-10 08:00 ~ 16:00", feb10, feb10 + 8 * 3600000L, -1, "s1", "2024-02");
        // 24 days of 86,400,000 ms, 2,073,600,000 ms in all, moves the start into the next month,
        // so the two events fall in different months.
        long mar5 = feb10 + 24 * 86400000L;
        CalendarEvent march = new CalendarEvent("晚班", "2024-03-05 08:00 ~ 16:00", mar5, mar5 + 8 * 3600000L, -1, "s2", "2024-03");

        assertFalse(CalendarProviderManager.isEventAlreadyExist(context, "s1"));
        // addCalendarEvent returns 0 on success here, and isEventAlreadyExist turns true only
        // after the insert.
        assertEquals(0, CalendarProviderManager.addCalendarEvent(context, february));
        assertEquals(0, CalendarProviderManager.addCalendarEvent(context, march));
        assertTrue(CalendarProviderManager.isEventAlreadyExist(context, "s1"));

        // The month queries below are scoped to this account id, read back from the provider.
        long accountId = CalendarProviderManager.obtainCalendarAccountID(context);
        List<CalendarEvent> events = CalendarProviderManager.queryEventByMonth(context, accountId, "2024-02");
        assertEquals(1, events.size());
        assertEquals("s1", events.get(0).getSchedule_id());
        assertEquals("早班", events.get(0).getTitle());

        // Deleting by schedule id removes exactly one row and leaves the other month's event in
        // place.
        assertEquals(1, CalendarProviderManager.deleteCalendarEvent(context, "s1"));
        assertTrue(CalendarProviderManager.queryEventByMonth(context, accountId, "2024-02").isEmpty());
        assertEquals(1, CalendarProviderManager.queryEventByMonth(context, accountId, "2024-03").size());
    }
}
