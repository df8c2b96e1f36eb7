/*
 * The four finish methods do the same thing whatever the message kind: find the Activity's binder
 * token in msg.obj and ask the system activity service to finish it with RESULT_CANCELED. Each
 * step uses reflection on hidden framework classes, and a failure at any step ends quietly with
 * nothing finished.
 */
package com.dl.schedule.cockroach.compat;

import android.app.Activity;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;

import java.lang.reflect.Method;

/**
 * 关闭生命周期出错的 Activity：从消息中取出 Activity 的 token，交给系统的 finishActivity
 */
public class ActivityKiller implements IActivityKiller {

    @Override
    public void finishLaunchActivity(Message msg) {
        finish(token(msg.obj));
    }

    @Override
    public void finishResumeActivity(Message msg) {
        finish(token(msg.obj));
    }

    @Override
    public void finishPauseActivity(Message msg) {
        finish(token(msg.obj));
    }

    @Override
    public void finishStopActivity(Message msg) {
        finish(token(msg.obj));
    }

    /**
     * API 28 起消息里是 ClientTransaction，之前是 ActivityClientRecord 或 token 本身
     */
    private static IBinder token(Object obj) {
        if (obj instanceof IBinder) {
            return (IBinder) obj;
        }
        // Tries a getActivityToken method first, then a token field; a null obj throws inside both
        // tries and so also yields null.
        try {
            Method method = obj.getClass().getDeclaredMethod("getActivityToken");
            method.setAccessible(true);
            return (IBinder) method.invoke(obj);
        } catch (Exception e) {
            try {
                java.lang.reflect.Field field = obj.getClass().getDeclaredField("token");
                field.setAccessible(true);
                return (IBinder) field.get(obj);
            } catch (Exception ignored) {
                return null;
            }
        }
    }

    private static void finish(IBinder token) {
        if (token == null) {
            return;
        }
        try {
            // API 29 and later serve finishActivity from ActivityTaskManager; older releases serve
            // it from ActivityManager.
            String managerClass = Build.VERSION.SDK_INT >= 29 ? "android.app.ActivityTaskManager" : "android.app.ActivityManager";
            Object service = Class.forName(managerClass).getDeclaredMethod("getService").invoke(null);
            Method finish = service.getClass().getMethod("finishActivity", IBinder.class, int.class,
                    android.content.Intent.class, int.class);
            // Any reflection failure is printed and the Activity stays open.
            finish.invoke(service, token, Activity.RESULT_CANCELED, null, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
