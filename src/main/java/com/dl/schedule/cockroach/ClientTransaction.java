/*
 * Provides an activity-token getter that always returns null.
 */
package com.dl.schedule.cockroach;

import android.os.IBinder;

public class ClientTransaction {
    public IBinder getActivityToken() {
        return null;
    }
}
