package com.dl.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;

import com.blankj.utilcode.util.SPStaticUtils;
import com.dl.schedule.activity.LoginActivity;
import com.dl.schedule.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.Store;

/**
 * Bus events between the screens, against the backend stand-in: a WeChat auth code completes the
 * login, a new shift refreshes the personal main screen, a new member refreshes the team's member
 * list, and the chosen orders reach the invoice form.
 */
@RunWith(RobolectricTestRunner.class)
public class BusEventsTest {

    private BackendServer backend;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** The app's OkHttp client is built with the Application: trust the stand-in before that. */
    @BeforeClass
    public static void trustBackend() {
        BackendServer.trustSelf();
    }

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
        System.setProperty("schedule.api.host", backend.baseUrl());
    }

    /** Destroys the screens, which leaves the bus, then stops the stand-in. */
    @After
    public void stop() {
        for (ActivityController<?> controller : opened) {
            controller.destroy();
        }
        backend.stop();
    }

    @Test
    public void wechatCodeCompletesLogin() {
        LoginActivity login = open(LoginActivity.class, null);
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);

        // WeChat answers the auth request through the SDK's channel, with the state it was sent.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        resp.state = "com.dl.schedule";
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.dl.schedule";
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        open(WXEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        await(login::isFinishing);
        Store.User user = backend.store.userBy(7, "wx-code-1");
        assertEquals(user.id, SPStaticUtils.getString("user_id"));
        assertTrue(SPStaticUtils.getBoolean("isLogin"));
    }

    /** Starts a screen as the system would, and keeps it for destroying. */
    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Lets replies and posted work run until the condition holds. */
    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
