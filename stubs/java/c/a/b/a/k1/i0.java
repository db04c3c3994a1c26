package c.a.b.a.k1;

import android.content.Context;
import android.os.Build;

/**
 * Stand-in for the ExoPlayer media player, which no registry here serves (generated names as the app calls them).
 * Utilities: the user agent the player sends.
 */
public final class i0 {
    private i0() {
    }

    /**
     * Leaves out the app version and library tag that ExoPlayer puts around this text.
     */
    public static String a(Context context, String applicationName) {
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
