package c.a.b.a;

import c.a.b.a.g1.w;

/**
 * Stand-in for the ExoPlayer media player, which no registry here serves (generated names as the app calls them).
 * The player keeps the media source it was prepared with and whether it plays.
 */
public class w0 {
    public w mediaSource;
    public boolean playing;

    // prepare
    public void a(w mediaSource) {
        this.mediaSource = mediaSource;
    }

    // play when ready (true) or pause (false)
    public void a(boolean playWhenReady) {
        playing = playWhenReady;
    }
}
