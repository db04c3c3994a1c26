package c.a.b.a.j1;

/**
 * Stand-in for the ExoPlayer media player, which no registry here serves (generated names as the app calls them).
 * The default bandwidth meter, also a transfer listener.
 */
public class q implements g {
}
