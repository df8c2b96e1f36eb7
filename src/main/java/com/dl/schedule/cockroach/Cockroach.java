/*
 * The first call to install sets up two catch points: a default uncaught-exception handler for
 * every thread, and, where reflection allows, a callback on the main thread's ActivityThread
 * handler. A lifecycle message that throws gets its Activity finished and is reported. Any other
 * main-thread crash sends the thread into safeMode, which runs the message loop again inside a
 * catch-all, so later exceptions are reported instead of ending the process. All reports go to the
 * ExceptionHandler passed to install, and all state is held in static fields.
 */
package com.dl.schedule.cockroach;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dl.schedule.cockroach.compat.ActivityKiller;
import com.dl.schedule.cockroach.compat.IActivityKiller;

import java.lang.reflect.Field;

/**
 * 崩溃防护：拦下未捕获的异常，主线程崩溃后重新进入消息循环（安全模式），
 * Activity 生命周期中抛出的异常会关闭出错的 Activity，避免黑屏。
 */
public final class Cockroach {

    /** ActivityThread.H 中的生命周期消息 */
    private static final int LAUNCH_ACTIVITY = 100;
    private static final int PAUSE_ACTIVITY = 101;
    private static final int STOP_ACTIVITY_HIDE = 104;
    private static final int RESUME_ACTIVITY = 107;
    private static final int EXECUTE_TRANSACTION = 159;

    private static ExceptionHandler sExceptionHandler;
    private static IActivityKiller sActivityKiller;
    private static boolean sInstalled = false;
    private static boolean sIsSafeMode;

    private Cockroach() {
    }

    /**
     * Synchronized and guarded by sInstalled, so a second call does nothing and the first handler
     * stays in place.
     */
    public static synchronized void install(Context ctx, ExceptionHandler exceptionHandler) {
        if (sInstalled) {
            return;
        }
        sInstalled = true;
        sExceptionHandler = exceptionHandler;
        initActivityKiller();
        // Runs on the thread that threw. For the main thread the message loop has already ended,
        // so safeMode restarts it from here; other threads are only reported and then end.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            if (sExceptionHandler != null) {
                sExceptionHandler.uncaughtExceptionHappened(t, e);
            }
            if (t == Looper.getMainLooper().getThread()) {
                isChoreographerException(e);
                safeMode();
            }
        });
    }

    public static boolean isSafeMode() {
        return sIsSafeMode;
    }

    /**
     * 替换 ActivityThread.mH 的回调：生命周期消息出错时关闭对应的 Activity
     */
    private static void initActivityKiller() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getDeclaredMethod("currentActivityThread").invoke(null);
            Field mhField = activityThreadClass.getDeclaredField("mH");
            mhField.setAccessible(true);
            final Handler mhHandler = (Handler) mhField.get(activityThread);
            Field callbackField = Handler.class.getDeclaredField("mCallback");
            callbackField.setAccessible(true);
            sActivityKiller = new ActivityKiller();
            // Handler.dispatchMessage consults mCallback first. This callback calls handleMessage
            // itself inside the try and returns true, so every message is wrapped and the normal
            // handleMessage does not run a second time.
            callbackField.set(mhHandler, (Handler.Callback) msg -> {
                try {
                    mhHandler.handleMessage(msg);
                } catch (Throwable throwable) {
                    // Messages that are not lifecycle ones, or a missing killer, rethrow, so the
                    // exception reaches the uncaught handler as before.
                    if (!killActivity(msg)) {
                        throw throwable;
                    }
                    notifyException(throwable);
                }
                return true;
            });
        } catch (Throwable e) {
            // 无法取得 ActivityThread（如非标准运行环境）时只保留线程级的拦截
            sActivityKiller = null;
        }
    }

    private static boolean killActivity(Message msg) {
        if (sActivityKiller == null) {
            return false;
        }
        switch (msg.what) {
            // EXECUTE_TRANSACTION carries lifecycle work on API 28 and later, so it takes the same
            // finish path as a launch.
            case EXECUTE_TRANSACTION:
            case LAUNCH_ACTIVITY:
                sActivityKiller.finishLaunchActivity(msg);
                return true;
            case RESUME_ACTIVITY:
                sActivityKiller.finishResumeActivity(msg);
                return true;
            case PAUSE_ACTIVITY:
                sActivityKiller.finishPauseActivity(msg);
                return true;
            case STOP_ACTIVITY_HIDE:
                sActivityKiller.finishStopActivity(msg);
                return true;
            default:
                return false;
        }
    }

    private static void notifyException(Throwable throwable) {
        if (sExceptionHandler == null) {
            return;
        }
        // The first caught failure counts as a crash and starts safe mode; after that, failures
        // are reported as bandage exceptions instead.
        if (isSafeMode()) {
            sExceptionHandler.bandageExceptionHappened(throwable);
        } else {
            sExceptionHandler.uncaughtExceptionHappened(Looper.getMainLooper().getThread(), throwable);
            safeMode();
        }
    }

    /**
     * 主线程的消息循环已因异常退出：在这里重新开始循环，之后的异常都被拦下
     */
    private static void safeMode() {
        sIsSafeMode = true;
        if (sExceptionHandler != null) {
            sExceptionHandler.enterSafeMode();
        }
        // There is no exit: each throw out of Looper.loop is reported and the loop starts again,
        // so this method never returns to its caller.
        while (true) {
            try {
                Looper.loop();
            } catch (Throwable e) {
                isChoreographerException(e);
                if (sExceptionHandler != null) {
                    sExceptionHandler.bandageExceptionHappened(e);
                }
            }
        }
    }

    /**
     * 异常来自绘制（Choreographer）时界面可能已黑屏
     */
    private static void isChoreographerException(Throwable e) {
        if (e == null || sExceptionHandler == null) {
            return;
        }
        StackTraceElement[] elements = e.getStackTrace();
        if (elements == null) {
            return;
        }
        // Walks up from the bottom of the stack and looks at no more than the last 20 frames.
        // Example: with 30 frames it checks indexes 29 down to 10, and at index 9 the count 21
        // ends the scan.
        for (int i = elements.length - 1; i > -1; i--) {
            if (elements.length - i > 20) {
                return;
            }
            StackTraceElement element = elements[i];
            if ("android.view.Choreographer".equals(element.getClassName())
                    && "Choreographer.java".equals(element.getFileName())
                    && "doFrame".equals(element.getMethodName())) {
                sExceptionHandler.mayBeBlackScreen(e);
                return;
            }
        }
    }
}
