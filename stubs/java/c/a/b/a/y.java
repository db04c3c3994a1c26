package c.a.b.a;

import android.content.Context;

import c.a.b.a.i1.n;

/**
 * Stand-in for the ExoPlayer media player, which no registry here serves (generated names as the app calls them).
 * The player factory: a new player for the given track selector.
 */
public final class y {
    private y() {
    }

    /**
     * Both arguments are ignored; ExoPlayer builds its player around them.
     */
    public static w0 a(Context context, n trackSelector) {
        return new w0();
    }
}
