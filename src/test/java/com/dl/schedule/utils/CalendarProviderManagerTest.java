package com.dl.schedule.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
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
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        Context context = RuntimeEnvironment.getApplication();
        long feb10 = 1707552000000L; // 2024-02-10 08:00 UTC
        CalendarEvent february = new CalendarEvent("早班", "2024-02-10 08:00 ~ 16:00", feb10, feb10 + 8 * 3600000L, -1, "s1", "2024-02");
        long mar5 = feb10 + 24 * 86400000L;
        CalendarEvent march = new CalendarEvent("晚班", "2024-03-05 08:00 ~ 16:00", mar5, mar5 + 8 * 3600000L, -1, "s2", "2024-03");

        assertFalse(CalendarProviderManager.isEventAlreadyExist(context, "s1"));
        assertEquals(0, CalendarProviderManager.addCalendarEvent(context, february));
        assertEquals(0, CalendarProviderManager.addCalendarEvent(context, march));
        assertTrue(CalendarProviderManager.isEventAlreadyExist(context, "s1"));

        long accountId = CalendarProviderManager.obtainCalendarAccountID(context);
        List<CalendarEvent> events = CalendarProviderManager.queryEventByMonth(context, accountId, "2024-02");
        assertEquals(1, events.size());
        assertEquals("s1", events.get(0).getSchedule_id());
        assertEquals("早班", events.get(0).getTitle());

        assertEquals(1, CalendarProviderManager.deleteCalendarEvent(context, "s1"));
        assertTrue(CalendarProviderManager.queryEventByMonth(context, accountId, "2024-02").isEmpty());
        assertEquals(1, CalendarProviderManager.queryEventByMonth(context, accountId, "2024-03").size());
    }

    /** In-memory stand-in for the calendar provider: content://com.android.calendar/TABLE[/ID]. */
    public static class CalendarProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, account_name, account_type, name,"
                    + " calendar_displayName, calendar_color, calendar_access_level, ownerAccount, visible,"
                    + " sync_events, calendar_timezone)");
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title, description,"
                    + " eventLocation, dtstart INTEGER, dtend INTEGER, eventTimezone, uid2445)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = db.insert(uri.getPathSegments().get(0), null, values);
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(uri.getPathSegments().get(0), values, selection, args);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(uri.getPathSegments().get(0), selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
