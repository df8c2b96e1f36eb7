/*
 * Keeps schedule entries in the system calendar through CalendarContract, inside one local
 * calendar that obtainCalendarAccountID finds or creates. The lookup, update and delete methods
 * match an event by its UID_2445 plus that calendar's id, so events in other calendars are left
 * alone. scheduleArgs queries the calendar table again each time it is called, so one update runs
 * several provider queries. queryEventByMonth instead takes the calendar id from its caller and
 * selects events by their start time within a month.
 */
package com.dl.schedule.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;

import com.dl.schedule.bean.CalendarEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 *    desc   : 把排班写进系统日历（CalendarContract）。
 *             事件放在本应用自己的本地日历账户里，每个事件的 UID_2445 是它对应的排班 id。
 *             需要 READ_CALENDAR / WRITE_CALENDAR 权限；在后台线程调用。
 */
public class CalendarProviderManager {

    /**
     * Used as account name, owner and lookup key; if it changes, the next lookup finds no
     * calendar, a second one is created, and events in the first are no longer matched.
     */
    private static final String ACCOUNT_NAME = "com.dl.schedule";
    private static final String CALENDAR_NAME = "排班";

    private CalendarProviderManager() {
    }

    /** 按排班 id 在本应用日历里找事件的条件 */
    private static final String SELECTION_SCHEDULE = CalendarContract.Events.UID_2445 + "=? AND "
            + CalendarContract.Events.CALENDAR_ID + "=?";

    /**
     * 本应用日历账户的 id，没有时先建一个；建不了时返回 -1
     */
    public static long obtainCalendarAccountID(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // Matches on account name plus the local account type; if several calendars match, the
        // first row returned is used.
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.ACCOUNT_NAME + "=? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + "=?",
                new String[]{ACCOUNT_NAME, CalendarContract.ACCOUNT_TYPE_LOCAL}, null)) {
            // A null cursor or an empty result falls through to creating the calendar.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.NAME, CALENDAR_NAME);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_NAME);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.parseColor("#35B639"));
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // 只有同步适配器能建日历账户
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        // A null result from insert becomes -1; otherwise the new calendar's id is parsed from the
        // end of the returned URI.
        Uri result = resolver.insert(uri, values);
        return result == null ? -1 : ContentUris.parseId(result);
    }

    /**
     * 添加事件，成功返回 0，失败返回 -1
     */
    public static int addCalendarEvent(Context context, CalendarEvent calendarEvent) {
        // This call may create the calendar, so the first event added also sets up the account.
        long calendarId = obtainCalendarAccountID(context);
        if (calendarId < 0) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, calendarEvent.getTitle());
        values.put(CalendarContract.Events.DESCRIPTION, calendarEvent.getDescription());
        values.put(CalendarContract.Events.EVENT_LOCATION, calendarEvent.getEventLocation());
        // DTSTART and DTEND are epoch milliseconds; the event time zone is the device's default at
        // the time of insertion.
        values.put(CalendarContract.Events.DTSTART, calendarEvent.getStart());
        values.put(CalendarContract.Events.DTEND, calendarEvent.getEnd());
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        // The schedule id is the key that every later lookup, update and delete matches on;
        // nothing here stops a second insert with the same id, and isEventAlreadyExist lets a
        // caller check first.
        values.put(CalendarContract.Events.UID_2445, calendarEvent.getSchedule_id());
        Uri result = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
        return result == null ? -1 : 0;
    }

    /**
     * 排班 id 对应的事件是否已在日历里
     */
    public static boolean isEventAlreadyExist(Context context, String scheduleId) {
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID},
                SELECTION_SCHEDULE, scheduleArgs(context, scheduleId), null)) {
            // A null cursor counts as not found.
            return cursor != null && cursor.getCount() > 0;
        }
    }

    /**
     * 修改排班 id 对应事件的标题、描述、地点和开始时间，时长不变。
     * yearMonth 是开始时间所在的月（yyyy-MM），月份由开始时间决定。
     * 返回改了几个事件（一般为 1），失败返回 -1
     */
    public static int updateCalendarEventCommonInfo(Context context, String scheduleId, String title,
                                                    String description, String location, long start, String yearMonth) {
        ContentResolver resolver = context.getContentResolver();
        long duration = 0;
        try (Cursor cursor = resolver.query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND},
                SELECTION_SCHEDULE, scheduleArgs(context, scheduleId), null)) {
            // With no matching event, or a null cursor, the method returns -1 before any update is
            // attempted.
            if (cursor == null || !cursor.moveToFirst()) {
                return -1;
            }
            // The length is read from the first matching row; an event from 9:00 to 17:00 keeps
            // its 8 hours, so a new start of 10:00 gives an end of 18:00.
            duration = cursor.getLong(1) - cursor.getLong(0);
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DESCRIPTION, description);
        values.put(CalendarContract.Events.EVENT_LOCATION, location);
        values.put(CalendarContract.Events.DTSTART, start);
        values.put(CalendarContract.Events.DTEND, start + duration);
        // Updates every row that matches the same selection, so duplicates all get the first row's
        // length; returns the provider's count of changed rows.
        return resolver.update(CalendarContract.Events.CONTENT_URI, values,
                SELECTION_SCHEDULE, scheduleArgs(context, scheduleId));
    }

    /**
     * 删除排班 id 对应的事件，返回删了几个
     */
    public static int deleteCalendarEvent(Context context, String scheduleId) {
        // Returns 0 when nothing matched.
        return context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                SELECTION_SCHEDULE, scheduleArgs(context, scheduleId));
    }

    private static String[] scheduleArgs(Context context, String scheduleId) {
        // If the calendar cannot be found or created, the selection argument is "-1".
        return new String[]{scheduleId, String.valueOf(obtainCalendarAccountID(context))};
    }

    /**
     * 日历账户里开始于 yearMonth（yyyy-MM）这个月的事件
     */
    public static List<CalendarEvent> queryEventByMonth(Context context, long calendarId, String yearMonth) {
        List<CalendarEvent> events = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        try {
            // The parsed yyyy-MM is midnight on the first day of that month in the default time
            // zone; an unparseable string returns the empty list.
            calendar.setTime(new SimpleDateFormat("yyyy-MM", Locale.US).parse(yearMonth));
        } catch (ParseException e) {
            return events;
        }
        long monthStart = calendar.getTimeInMillis();
        // One month later is the exclusive upper bound, so an event starting exactly at midnight
        // on the next month's first day belongs to the next month.
        calendar.add(Calendar.MONTH, 1);
        long monthEnd = calendar.getTimeInMillis();
        // Events are filtered by start time only, so one that starts in the previous month and
        // runs into this one is not returned.
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.TITLE, CalendarContract.Events.DESCRIPTION,
                        CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND, CalendarContract.Events.UID_2445},
                CalendarContract.Events.CALENDAR_ID + "=? AND " + CalendarContract.Events.DTSTART + ">=? AND "
                        + CalendarContract.Events.DTSTART + "<?",
                new String[]{String.valueOf(calendarId), String.valueOf(monthStart), String.valueOf(monthEnd)}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                // Columns are read in projection order; -1 is passed for a constructor argument
                // this query does not supply, and each event stores the requested yearMonth.
                events.add(new CalendarEvent(cursor.getString(0), cursor.getString(1), cursor.getLong(2),
                        cursor.getLong(3), -1, cursor.getString(4), yearMonth));
            }
        }
        return events;
    }
}
