/*
 * Checks what the application's onCreate leaves behind under Robolectric, which builds the
 * manifest's application and runs onCreate before each test. One test reads the seeded settings
 * store and the global HTTP configuration, and calls onCreate a second time to show that a stored
 * value survives. The other lets a thread die and looks for the app's crash handler in the log.
 */
package com.dl.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.dl.schedule.bean.CalendarShowConfigBean;
import com.dl.schedule.http.MyRequestServer;
import com.dl.schedule.http.RequestHandler;
import com.hjq.http.EasyConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The application as the manifest names it: what its onCreate sets up.
 */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void onCreateSeedsStoreAndHttpConfig() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        SPUtils store = SPUtils.getInstance("userInfo");
        // A fresh store holds 3, seeded by the first onCreate.
        assertEquals(3, store.getInt("bing_tips"));
        CalendarShowConfigBean config = GsonUtils.fromJson(store.getString("calendar_show_config"), CalendarShowConfigBean.class);
        // The configs are compared as JSON, so the stored config must match a default bean field
        // by field without relying on the bean's equals.
        assertEquals(GsonUtils.toJson(new CalendarShowConfigBean()), GsonUtils.toJson(config));

        store.put("bing_tips", 1);
        // A second onCreate must leave the 1 put above in place, so seeding does not overwrite a
        // key that already has a value.
        app.onCreate();
        assertEquals(1, store.getInt("bing_tips"));

        EasyConfig config2 = EasyConfig.getInstance();
        assertTrue(config2.getServer() instanceof MyRequestServer);
        assertTrue(config2.getHandler() instanceof RequestHandler);
        assertEquals("android", config2.getParams().get("platform"));
        assertEquals("39", config2.getParams().get("version_code"));
    }

    @Test
    public void uncaughtExceptionReachesCrashGuard() throws Exception {
        // The log is cleared first so that a line logged by an earlier test cannot satisfy the
        // check.
        ShadowLog.clear();
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom");
        }, "worker");
        worker.start();
        // join returns only after the thread has ended, and its uncaught-exception handler runs on
        // that thread before it ends, so the log line is already there.
        worker.join();
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Matches the prefix that Thread.toString gives for the thread named worker.
            logged |= String.valueOf(item.msg).contains("onUncaughtExceptionHappened:Thread[worker");
        }
        assertTrue(logged);
    }
}
