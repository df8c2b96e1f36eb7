/*
 * Drives the app from its launcher entry under Robolectric and checks where each start leads. On
 * the first start it shows the consent dialog. It shows the open-screen ad when the backend
 * configures one, the version chooser after sign-in and then the remembered team or personal main
 * screen. When the backend reports a newer version code it shows an update prompt. Helpers build
 * the launcher intent from the package manager, compare the next started intent with an expected
 * class and tap views at real screen coordinates. Each test sets backend fields before starting
 * the app and relies on ScreenTestBase's sign-in and settle helpers.
 */
package com.dl.schedule.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dl.schedule.R;
import com.dl.schedule.ScreenTestBase;
import com.dl.schedule.VersionSelectActivity;
import com.dl.schedule.activity.ADActivity;
import com.dl.schedule.activity.LoginActivity;
import com.dl.schedule.activity.SplashActivity;
import com.dl.schedule.activity.WebViewActivity;
import com.dl.schedule.activity.group.GroupGuideActivity;
import com.dl.schedule.activity.group.GroupMainActivity;
import com.dl.schedule.activity.person.PersonalMainActivity;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.dialog.PrivacyDialog;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.CreateGroupApi;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.lxj.xpopup.impl.ConfirmPopupView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's start from the launcher intent: consent, open-screen ad, version choice, routing and update prompt. */
public class StartRoutingTest extends ScreenTestBase {

    /** Starts the manifest's LAUNCHER activity as a device's launcher does. */
    private static Activity startApp() throws Exception {
        // The intent is limited to this package, so the query below finds only the app's own
        // launcher entry; the first match is taken, so with several LAUNCHER activities whichever
        // the package manager lists first would start.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // The explicit class and FLAG_ACTIVITY_NEW_TASK give the started activity an intent shaped
        // like the one a home screen sends.
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The class is loaded by name from the resolved info, so the test follows whatever
        // activity the manifest marks as launcher; setup() runs create, start and resume before
        // settle() lets posted work run.
        Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
        settle();
        return activity;
    }

    /** The screen the app started last, checked to be the given one. */
    private static Intent assertNext(Class<?> screen) {
        Intent next = nextStarted();
        // A null next intent is compared as a null class name, so a missing start fails the
        // equality check with the expected name rather than throwing a NullPointerException.
        assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    /** Signs in (no team yet) after agreeing at the first start; the screens it opened are dropped. */
    private void agreeAndSignIn(String phone) throws Exception {
        // Consent is given first, so later startApp calls in the same test skip the dialog and
        // route straight on.
        popup(startApp()).findViewById(R.id.btn_agree).performClick();
        signIn(phone);
        // Draining every started intent leaves the queue empty, so the caller's next assertNext
        // sees only what happens after this helper.
        while (nextStarted() != null) {
            // drop
        }
    }

    private static void createTeam(BaseActivity screen, String name) {
        // The request is sent with an empty callback purely for its effect on the backend: the
        // signed-in user gets a team, which changes where the group card routes.
        EasyHttp.post(screen).api(new CreateGroupApi().setName(name)).request(new HttpCallback<BaseResponse<Object>>(screen) { });
        settle();
    }

    @Test
    public void privacyConsent() throws Exception {
        // First start with no consent yet: the launcher activity must be the splash screen and its
        // first popup the privacy dialog.
        Activity splash = startApp();
        assertEquals(SplashActivity.class, splash.getClass());
        View dialog = popup(splash);
        assertTrue(dialog instanceof PrivacyDialog);
        // The first clickable span in the dialog text is clicked directly, as tapping the link
        // would be, and must open a web page with the expected title.
        TextView text = dialog.findViewById(R.id.tv_content);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        assertEquals("隐私条款", launch(WebViewActivity.class, assertNext(WebViewActivity.class)).getTitle().toString());
        // Disagreeing finishes the splash and starts no other screen.
        dialog.findViewById(R.id.btn_disagree).performClick();
        assertTrue(splash.isFinishing());
        assertNull(nextStarted());

        // A second start shows the dialog again, so the refusal was not stored; agreeing then
        // finishes the splash and goes to login because nobody is signed in.
        splash = startApp();
        popup(splash).findViewById(R.id.btn_agree).performClick();
        settle();
        assertTrue(splash.isFinishing());
        assertNext(LoginActivity.class);
    }

    /** Touches the centre of a view as a finger does, after checking it takes room on the screen. */
    private static void touch(Activity activity, int id) {
        View view = activity.findViewById(id);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        int screen = activity.getResources().getDisplayMetrics().widthPixels;
        // Fails when the view has zero width or extends past the screen width; under the 360dp
        // xhdpi config the width is 360 × 2 = 720 px, so a view at x=600 that is 200 px wide
        // fails.
        assertTrue("off screen: " + at[0] + "+" + view.getWidth(), view.getWidth() > 0 && at[0] >= 0 && at[0] + view.getWidth() <= screen);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point and time make one tap; each event is recycled after
        // dispatch because obtain() takes it from a pool.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            activity.dispatchTouchEvent(event);
            event.recycle();
        }
        settle();
    }

    /**
     * The fixed 360dp by 640dp screen gives touch() a known width to check the group card against.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void versionChoiceRoutes() throws Exception {
        agreeAndSignIn("13800000001");
        startApp();
        Intent select = assertNext(VersionSelectActivity.class);
        VersionSelectActivity version = launch(VersionSelectActivity.class, select);
        // Right after sign-in with no team, the chooser opens without an update prompt.
        assertFalse(popup(version) instanceof ConfirmPopupView);
        // Without a team, the group card leads to the team guide.
        touch(version, R.id.sl_group);
        assertNext(GroupGuideActivity.class);

        // Once a team exists the same card opens the team main screen, and the choice sticks: the
        // next start goes straight there.
        createTeam(version, "急诊科");
        click(version, R.id.sl_group);
        launch(GroupMainActivity.class, assertNext(GroupMainActivity.class));
        startApp();
        assertNext(GroupMainActivity.class);

        // The chooser is relaunched from the intent kept earlier; picking personal finishes it,
        // and the next start routes to the personal main screen instead.
        VersionSelectActivity chooser = launch(VersionSelectActivity.class, select);
        click(chooser, R.id.sl_personal);
        assertTrue(chooser.isFinishing());
        launch(PersonalMainActivity.class, assertNext(PersonalMainActivity.class));
        startApp();
        assertNext(PersonalMainActivity.class);
    }

    @Test
    public void openScreenAd() throws Exception {
        popup(startApp()).findViewById(R.id.btn_agree).performClick();
        // Consumes the login start from the consent run, so the ad check sees only the second
        // start.
        nextStarted();
        // With an ad configured, the next start opens the ad screen with the limit 5 passed as
        // max_show_times; skipping goes on to login because nobody is signed in.
        backend.app.setAd(backend.baseUrl() + "files/ad.png", "https://localhost/", 5);
        startApp();
        Intent ad = assertNext(ADActivity.class);
        assertEquals(5, ad.getIntExtra("max_show_times", 0));
        click(launch(ADActivity.class, ad), R.id.btn_skip);
        assertNext(LoginActivity.class);
    }

    @Test
    public void olderVersionIsOfferedUpdate() throws Exception {
        // A newest version code of 40 is above the app's 39 (the version_code sent with the web
        // page urls in AboutPagesTest), so the chooser shows a confirm popup.
        backend.app.newestVersionCode = 40;
        agreeAndSignIn("13800000002");
        // Launched with an empty intent, so the chooser is checked on its own rather than through
        // startApp.
        VersionSelectActivity version = launch(VersionSelectActivity.class, new Intent());
        assertTrue(popup(version) instanceof ConfirmPopupView);

        // With forced upgrade set, the prompt also appears on the team and personal main screens.
        backend.app.forcedUpgrade = 1;
        createTeam(version, "药房");
        click(version, R.id.sl_group);
        assertTrue(popup(launch(GroupMainActivity.class, assertNext(GroupMainActivity.class))) instanceof ConfirmPopupView);
        assertTrue(popup(launch(PersonalMainActivity.class, new Intent())) instanceof ConfirmPopupView);
    }
}
