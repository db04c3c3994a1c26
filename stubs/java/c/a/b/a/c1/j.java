package c.a.b.a.c1;

/**
 * Stand-in for the ExoPlayer media player, which no registry here serves (generated names as the app calls them).
 * A factory of extractors (container formats).
 */
public interface j {
}
