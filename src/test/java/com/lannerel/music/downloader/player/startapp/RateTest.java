/*
 * Exercises the rate prompt through real launches of Activity_Main, whose start-up drives
 * AppRater. start builds one more activity and answers any newly shown dialog, and press clicks a
 * button and checks the logged button value. moveBack shifts stored times in rate_prefs by whole
 * days to simulate elapsed time without touching the clock.
 */
package com.lannerel.music.downloader.player.startapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.lannerel.music.downloader.player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import rating.AppRater;

@RunWith(RobolectricTestRunner.class)
public class RateTest {
    /**
     * One day: 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private Activity_Main activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /** Starts the app once more; answers the rate dialog shown by that start, or null. */
    private AlertDialog start() {
        // Counts the dialogs shown before the launch, so any dialog beyond that number belongs to
        // this start.
        int dialogs = ShadowDialog.getShownDialogs().size();
        activity = Robolectric.buildActivity(Activity_Main.class).setup().get();
        return ShadowDialog.getShownDialogs().size() == dialogs ? null : (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private AlertDialog startUntilPrompted() {
        // Launches 1 to 3 must show nothing and the fourth answers the prompt, so the launch
        // threshold in use is four.
        for (int launch = 1; launch < 4; launch++) {
            assertEquals(null, start());
        }
        return start();
    }

    private void press(AlertDialog dialog, int button) {
        System.gc(); // the user answers a while later, after garbage collections
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // RateDialog passes the button value to the callback, and the test expects it as the first
        // log line under Activity_Main's class name.
        assertEquals(Integer.toString(button), ShadowLog.getLogsForTag(Activity_Main.class.getName()).get(0).msg);
    }

    private static void moveBack(String key, long days) {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("rate_prefs", Context.MODE_PRIVATE);
        // A key not yet stored reads as 0, so moving it back yields a negative time.
        prefs.edit().putLong(key, prefs.getLong(key, 0) - days * DAY).commit();
    }

    @Test
    public void theFourthStartPromptsWithItsStringsAndRatingOpensTheStoreForGood() {
        AlertDialog dialog = startUntilPrompted();
        assertEquals(activity.getString(R.string.rate_dialog_title), shadowOf(dialog).getTitle().toString());
        assertEquals("Rate this app", activity.getString(R.string.rate_dialog_title));
        assertEquals(activity.getString(R.string.rate_dialog_message), shadowOf(dialog).getMessage().toString());
        assertEquals(activity.getString(R.string.rate_dialog_ok), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(activity.getString(R.string.rate_dialog_cancel), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals(activity.getString(R.string.rate_dialog_no), dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());

        press(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.lannerel.music.downloader.player", store.getDataString());
        // Even 30 days after the last reminder time, a rated prompt stays hidden.
        moveBack("remind_time", 30);
        assertEquals(null, start());
    }

    @Test
    public void laterHidesThePromptUntilTheRemindIntervalHasPassed() {
        press(startUntilPrompted(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(null, start());
        moveBack("remind_time", 1);
        assertEquals(null, start());
        moveBack("remind_time", 1);
        // The prompt is held back after one day and shown after two, so the remind interval is
        // longer than one day and at most two.
        assertTrue(start().isShowing());
    }

    @Test
    public void neverStopsThePromptForGood() {
        press(startUntilPrompted(), DialogInterface.BUTTON_NEUTRAL);
        moveBack("remind_time", 30);
        // Both stored times are moved far back, so only the rated flag can keep the prompt hidden.
        moveBack("install_time", 30);
        assertEquals(null, start());
    }

    @Test
    public void theInstallDaysMustHavePassed() {
        // A threshold of 1 lets the single onAppLaunched call meet the count, leaving install days
        // as the only gate.
        AppRater rater = AppRater.getInstance(RuntimeEnvironment.getApplication()).setLaunchThreshold(1).setInstallDays(10);
        rater.onAppLaunched();
        assertFalse(rater.shouldShowRateDialog());
        moveBack("install_time", 9);
        assertFalse(rater.shouldShowRateDialog());
        // Ten days in total reaches setInstallDays(10), where nine did not.
        moveBack("install_time", 1);
        assertTrue(rater.shouldShowRateDialog());
    }

    @Test
    public void aRemindTimeAheadOfTheClockIsClearedAtLaunch() {
        press(startUntilPrompted(), DialogInterface.BUTTON_NEGATIVE);
        // A negative count moves remind_time 30 days into the future, yet the next start must
        // still prompt.
        moveBack("remind_time", -30);
        assertTrue(start().isShowing());
    }
}
