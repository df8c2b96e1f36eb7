/*
 * Declares four finish callbacks, one each for the launch, resume, pause and stop stages, each
 * receiving a Message.
 */
package com.dl.schedule.cockroach.compat;

import android.os.Message;

public interface IActivityKiller {
    void finishLaunchActivity(Message msg);
    void finishResumeActivity(Message msg);
    void finishPauseActivity(Message msg);
    void finishStopActivity(Message msg);
}
