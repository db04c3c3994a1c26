package rating;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

/**
 * What the rate prompt remembers between launches: the launch count, the install time (the
 * first launch), the time "later" was pressed and whether the prompt is over (rated or declined).
 */
final class RatePrefs {
    private static final String PREFS_NAME = "rate_prefs";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_INSTALL_TIME = "install_time";
    private static final String KEY_REMIND_TIME = "remind_time";
    private static final String KEY_RATED = "rated";

    private RatePrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    static long getLaunchCount(Context context) {
        return prefs(context).getLong(KEY_LAUNCH_COUNT, 0);
    }

    // The first launch also records the install time.
    static void setLaunchCount(Context context, long launchCount) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit().putLong(KEY_LAUNCH_COUNT, launchCount);
        if (!prefs.contains(KEY_INSTALL_TIME)) {
            editor.putLong(KEY_INSTALL_TIME, new Date().getTime());
        }
        editor.apply();
    }

    static long getInstallTime(Context context) {
        return prefs(context).getLong(KEY_INSTALL_TIME, 0);
    }

    static long getRemindTime(Context context) {
        return prefs(context).getLong(KEY_REMIND_TIME, 0);
    }

    static void setRemindTime(Context context) {
        prefs(context).edit().putLong(KEY_REMIND_TIME, new Date().getTime()).apply();
    }

    // A remind time still ahead of the clock (the clock was set back) would hold the prompt back
    // for longer than the remind interval; AppRater clears such a time at launch.
    static boolean isRemindScheduled(Context context) {
        return getRemindTime(context) > new Date().getTime();
    }

    static void clearRemindTime(Context context) {
        prefs(context).edit().remove(KEY_REMIND_TIME).apply();
    }

    static boolean hasNotRated(Context context) {
        return !prefs(context).getBoolean(KEY_RATED, false);
    }

    static void setRated(Context context) {
        prefs(context).edit().putBoolean(KEY_RATED, true).apply();
    }
}
