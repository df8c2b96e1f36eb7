/*
 * Backs calendar content URIs with an in-memory SQLite database holding a calendars table and an
 * events table. Query, insert, update and delete each take the URI's first path segment as the
 * table name. They pass the selection, arguments and sort order through unchanged. onCreate must
 * run before any call, since it creates the database and both tables.
 */
package com.dl.schedule.utils;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * In-memory stand-in for the calendar provider (Robolectric has none), for tests that register it
 * with Robolectric.setupContentProvider: content://com.android.calendar/TABLE[/ID].
 */
public class TestCalendarProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path opens a private in-memory database, so the data lives only as long as this
        // provider instance.
        db = SQLiteDatabase.create(null);
        // Columns without a declared type accept any value, so the manager's ContentValues are
        // stored as given.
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
        // The query part is cleared before the row id is appended, so an insert URI with query
        // parameters comes back as the plain table URI plus the id; a failed insert gives id -1.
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
