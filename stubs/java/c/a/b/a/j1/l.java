package c.a.b.a.j1;

/**
 * Stand-in for the ExoPlayer media player, which no registry here serves (generated names as the app calls them).
 * A data source and (a_2) its factory.
 */
public interface l {
    /**
     * Declares no method, unlike ExoPlayer's factory, which creates data sources.
     */
    interface a_2 {
    }
}
