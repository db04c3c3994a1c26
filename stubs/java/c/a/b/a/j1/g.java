package c.a.b.a.j1;

/**
 * Stand-in for the ExoPlayer media player, which no registry here serves (generated names as the app calls them).
 * A bandwidth meter.
 */
public interface g {
}
