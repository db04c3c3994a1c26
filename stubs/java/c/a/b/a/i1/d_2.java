package c.a.b.a.i1;

/**
 * Stand-in for the ExoPlayer media player, which no registry here serves (generated names as the app calls them).
 * The default track selector.
 */
public class d_2 implements n {
    /**
     * Ignores the factory; ExoPlayer's selector builds its selections with it.
     */
    public d_2(j.b_2 trackSelectionFactory) {
    }
}
