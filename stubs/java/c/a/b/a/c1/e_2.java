package c.a.b.a.c1;

/**
 * Stand-in for the ExoPlayer media player, which no registry here serves (generated names as the app calls them).
 * The default extractors factory.
 */
public class e_2 implements j {
}
