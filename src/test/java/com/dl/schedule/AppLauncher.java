/*
 * Runs the app under Robolectric against a local backend and follows the chain of activities the
 * app starts on its own. Each step builds an activity through setup, lets the main looper settle,
 * renders the window into a PNG, then takes the next started intent from the shadow application.
 * The loop ends when nothing was started or after five screens. The backend is stopped in finally
 * even when a step throws.
 */
package com.dl.schedule;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the backend stand-in, then launches the manifest's LAUNCHER
 * activity as a device's launcher does and saves a screenshot of each screen it shows under
 * target/screens/. It is excluded from the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        BackendServer backend = BackendServer.start(0);
        // Set before the first activity is built, so anything that reads this property during
        // startup sees the backend's address.
        System.setProperty("schedule.api.host", backend.baseUrl());
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // Takes the first match; get(0) throws if the manifest declares no LAUNCHER activity.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
            // The launcher intent is reused with an explicit component. NEW_TASK matches a start
            // from outside an activity.
            Intent intent = launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            File dir = new File("target/screens");
            dir.mkdirs();
            // At most five screens. The loop also stops when the last screen started nothing,
            // since getNextStartedActivity then returns null.
            for (int i = 1; intent != null && i <= 5; i++) {
                // The component must name an Activity subclass on the classpath, or asSubclass
                // throws.
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // setup drives create, start, post-create, resume and visible, so the screen
                // exists before settling.
                Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
                settle();
                File png = new File(dir, i + "-" + cls.getSimpleName() + ".png");
                shoot(activity, png);
                System.out.println("screen " + i + ": " + cls.getName() + " -> " + png);
                // Takes the oldest activity start recorded by the shadow application, or null when
                // none is left.
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        } finally {
            backend.stop();
        }
    }

    /** Lets pending network replies and delayed posts of the screen run. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of a real 100ms sleep let replies from other threads arrive. Each round
        // then advances the paused main looper by 500ms to run what they posted. That totals 2s of
        // real time and 10s of looper time.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    private static void shoot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        // 720×1280px matches the configured w360dp-h640dp at xhdpi, which is density 2. The root
        // is measured and laid out exactly at that size before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
