package com.hjq.permissions;

import android.Manifest;

/**
 * Stand-in for XXPermissions' Permission (library not served): the permission names the app asks
 * for.
 */
public final class Permission {

    public static final String CAMERA = Manifest.permission.CAMERA;
    public static final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String WRITE_CALENDAR = Manifest.permission.WRITE_CALENDAR;

    private Permission() {
    }

    public static final class Group {

        /** Reading and writing the calendar. */
        public static final String[] CALENDAR = {Manifest.permission.READ_CALENDAR, WRITE_CALENDAR};

        private Group() {
        }
    }
}
