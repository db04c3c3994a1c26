package c.a.b.a.g1;

import android.net.Uri;
import android.os.Handler;

import c.a.b.a.c1.j;
import c.a.b.a.j1.l;

/**
 * Stand-in for the ExoPlayer media player, which no registry here serves (generated names as the app calls them).
 * The media source of a single file at a uri.
 */
public class t implements w {
    public final Uri uri;

    /**
     * Keeps only the uri; the factories, handler and listener are ignored, while ExoPlayer's media
     * source uses them to load the file and report on it.
     */
    public t(Uri uri, l.a_2 dataSourceFactory, j extractorsFactory, Handler eventHandler, Object eventListener) {
        this.uri = uri;
    }
}
