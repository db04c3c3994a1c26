package c.a.b.a.j1;

import android.content.Context;

/**
 * Stand-in for the ExoPlayer media player, which no registry here serves (generated names as the app calls them).
 * The default data source factory.
 */
public class s implements l.a_2 {
    /**
     * All three arguments are ignored; ExoPlayer's factory builds its data sources from them.
     */
    public s(Context context, String userAgent, q transferListener) {
    }
}
