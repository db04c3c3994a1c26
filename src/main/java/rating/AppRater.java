/*
 * Singleton that decides when to show the rating dialog, using the launch count, install time and
 * reminder time kept by RatePrefs. The setters return this so they can be chained. onAppLaunched
 * must run on every launch so the count grows. showRateDialogIfNeeded then checks every condition
 * and shows RateDialog built from the shared options.
 */
package rating;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import java.util.Date;

public final class AppRater {

    private static AppRater instance;

    private final Context context;
    private final RateDialogOptions options = new RateDialogOptions();

    private int installDays = 10;
    private int launchThreshold = 10;
    private int remindInterval = 1;
    private boolean debug = false;

    private AppRater(Context context) {
        // Keeps the application context, so no Activity is held by the static instance.
        this.context = context.getApplicationContext();
    }

    /**
     * Double-checked lock: only the first call creates the instance. Later calls ignore their
     * context argument.
     */
    public static AppRater getInstance(Context context) {
        if (instance == null) {
            synchronized (AppRater.class) {
                if (instance == null) {
                    instance = new AppRater(context);
                }
            }
        }
        return instance;
    }

    public static boolean showRateDialogIfNeeded(Activity activity) {
        // Reads the static instance directly, so getInstance must have run first. When debug is
        // set, all conditions are skipped.
        boolean isNeeded = instance.debug || instance.shouldShowRateDialog();
        if (isNeeded) {
            instance.showRateDialog(activity);
        }
        return isNeeded;
    }

    private boolean isLaunchCountReached() {
        long launchCount = RatePrefs.getLaunchCount(context);
        return launchCount >= launchThreshold;
    }

    public AppRater setRemindInterval(int remindInterval) {
        this.remindInterval = remindInterval;
        return this;
    }

    private boolean isRemindIntervalPassed() {
        long lastReminder = RatePrefs.getRemindTime(context);
        return isDaysPassed(lastReminder, remindInterval);
    }

    public AppRater setInstallDays(int installDays) {
        this.installDays = installDays;
        return this;
    }

    private boolean isInstallDaysPassed() {
        long installTime = RatePrefs.getInstallTime(context);
        return isDaysPassed(installTime, installDays);
    }

    public AppRater setLaunchThreshold(int launchThreshold) {
        this.launchThreshold = launchThreshold;
        return this;
    }

    public AppRater setCancelable(boolean cancelable) {
        options.setCancelable(cancelable);
        return this;
    }

    public boolean shouldShowRateDialog() {
        // Every check must pass, and evaluation stops at the first that fails.
        return RatePrefs.hasNotRated(context) && isLaunchCountReached() && isInstallDaysPassed() && isRemindIntervalPassed();
    }

    private static boolean isDaysPassed(long datetime, int days) {
        long now = new Date().getTime();
        // Uses long arithmetic; days=10 gives 864,000,000 ms and the default remind interval of 1
        // gives 86,400,000 ms.
        long threshold = days * 24L * 60L * 60L * 1000L;
        return (now - datetime) >= threshold;
    }

    public AppRater setCallback(RateCallback callback) {
        options.setCallback(callback);
        return this;
    }

    public void onAppLaunched() {
        if (RatePrefs.isRemindScheduled(context)) {
            RatePrefs.clearRemindTime(context);
        }

        long currentCount = RatePrefs.getLaunchCount(context);
        // The pre-increment stores the count plus one; for example 9 becomes 10, which reaches the
        // default threshold.
        RatePrefs.setLaunchCount(context, ++currentCount);
    }

    public void showRateDialog(Activity activity) {
        if (!activity.isFinishing()) {
            final Dialog dialog = RateDialog.create(activity, options);
            dialog.show();
        }
    }

    public AppRater setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

}
