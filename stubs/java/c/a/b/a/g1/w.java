package c.a.b.a.g1;

/**
 * Stand-in for the ExoPlayer media player, which no registry here serves (generated names as the app calls them).
 * A media source.
 */
public interface w {
}
