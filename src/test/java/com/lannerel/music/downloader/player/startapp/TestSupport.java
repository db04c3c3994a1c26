/*
 * Helpers shared by the Robolectric tests. setUp resets what the app and the ad classes keep in
 * statics, waitUntil and settle alternate main-looper time with real sleeps so background HTTP
 * work and the main-thread callbacks it posts both progress, settings opens the preferences file
 * the app writes, and launchMain opens Activity_Main with the storage permissions granted.
 */
package com.lannerel.music.downloader.player.startapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import rating.AppRater;
import standin.WebServices;

/** What the tests share: the stand-in web services, waiting for background work, the main screen. */
final class TestSupport {
    private TestSupport() {
    }

    /** Starts the stand-in web services once per JVM and clears what the app keeps in statics. */
    static void setUp() throws Exception {
        WebServices.ensureStarted();
        // A test that pointed the services at another settings file must not affect the next one.
        System.clearProperty("standin.settings");
        // Clears AppRater's private static instance through reflection, so nothing a previous test
        // put there remains.
        Field instance = AppRater.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The ad counters are process-wide statics, zeroed so that each test counts only its own
        // ads.
        com.google.android.gms.ads.l.shown = 0;
        com.unity3d.ads.UnityAds.shown = 0;
    }

    /** Runs the main looper while background tasks work, until the condition holds (10 s at most). */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Each round advances the main looper's clock by 10 ms and runs what is due, checks the
        // condition, then sleeps 10 ms of real time for the background threads; after 1000 rounds,
        // about 10 s of each, the test fails.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not reached");
    }

    /** Lets background work that may have started run for a while. */
    static void settle() throws InterruptedException {
        // Depends only on real elapsed time, so it never fails: 800 ms pass well within 1000
        // rounds of at least 10 ms sleep each.
        long end = System.currentTimeMillis() + 800;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    static SharedPreferences settings() {
        // The file name, spelled as the app spells it, is where the app keeps its settings.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Mysharedprefences", Context.MODE_PRIVATE);
    }

    /** Opens the main screen; when it asks for the storage permissions, the user grants them. */
    static Activity_Main launchMain() {
        ActivityController<Activity_Main> controller = Robolectric.buildActivity(Activity_Main.class).setup();
        Activity_Main activity = controller.get();
        // Fails unless the activity asked for a permission during launch.
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        // Drops one started activity, so the tests' later peeks see only what their own actions
        // start.
        shadowOf(activity).getNextStartedActivity();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Runs the main-thread work queued by the launch and the grant before the activity is
        // handed back.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
