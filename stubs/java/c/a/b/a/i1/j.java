package c.a.b.a.i1;

/**
 * Stand-in for the ExoPlayer media player, which no registry here serves (generated names as the app calls them).
 * A track selection and (b_2) its factory.
 */
public interface j {
    /**
     * Declares no method, unlike ExoPlayer's factory, which creates selections.
     */
    interface b_2 {
    }
}
