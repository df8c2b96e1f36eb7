package com.dl.schedule;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.Utils;
import com.dl.schedule.activity.phone.LoginByPhoneActivity;
import com.hjq.http.EasyConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import okhttp3.Dispatcher;

/**
 * Base of the screen tests: the backend stand-in runs in-process for each test (started once
 * Robolectric has set up its TLS provider) and the app points at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

    protected BackendServer backend;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        // utilcode keeps its Application (and the activities it tracks) in statics: bind it to this test's app.
        Utils.init(RuntimeEnvironment.getApplication());
        backend = BackendServer.start(0);
        System.setProperty("schedule.api.host", backend.baseUrl());
    }

    /**
     * Also drops what utilcode keeps in statics across tests (a new process starts without them):
     * the stored settings and the bus subscribers and sticky events of this test's screens.
     */
    @After
    public void stopBackend() throws Exception {
        for (ActivityController<?> controller : opened) {
            controller.destroy();
        }
        backend.stop();
        SPStaticUtils.clear();
        Method bus = BusUtils.class.getDeclaredMethod("getInstance");
        bus.setAccessible(true);
        for (String map : new String[]{"mClassName_BusesMap", "mClassName_Tag_Arg4StickyMap"}) {
            Field field = BusUtils.class.getDeclaredField(map);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(bus.invoke(null))).clear();
        }
    }

    /** Runs the main looper until every request is answered and its callbacks have run. */
    public static void settle() {
        Dispatcher dispatcher = EasyConfig.getInstance().getClient().dispatcher();
        int quiet = 0;
        for (int i = 0; i < 1000 && quiet < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            boolean busy = dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0;
            quiet = busy ? 0 : quiet + 1;
            if (busy) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /** Starts a screen as the system would and lets its first requests finish. */
    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent == null ? null : intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
        settle();
        return activity;
    }

    /** Like launch, and the screen is destroyed after the test, as it leaves the bus. */
    public <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen,
                intent == null ? null : intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup();
        opened.add(controller);
        settle();
        return controller.get();
    }

    /** The popup shown last over a screen (popups are views over its content). */
    public static View popup(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** The first shown view under root with exactly this text (null when none). */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps what shows this text, as a user does: the nearest view around it that takes taps. */
    public static boolean tapText(View root, String text) {
        for (View view = withText(root, text); view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.performClick()) {
                settle();
                return true;
            }
        }
        return false;
    }

    /** The next screen the app started, as its Intent (null when none). */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static String lastToast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("not clickable: " + activity.getResources().getResourceEntryName(id), view.performClick());
        settle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Signs in through the app's own SMS-code screen with the code the stand-in issued. */
    public LoginByPhoneActivity signIn(String phone) {
        LoginByPhoneActivity login = launch(LoginByPhoneActivity.class, null);
        ((android.widget.CompoundButton) login.findViewById(R.id.cb_agree)).setChecked(true);
        type(login, R.id.ed_phone, phone);
        click(login, R.id.btn_send_code);
        type(login, R.id.ed_code, backend.lastCode(phone));
        click(login, R.id.btn_login);
        return login;
    }
}
