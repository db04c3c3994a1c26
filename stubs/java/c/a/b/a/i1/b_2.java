package c.a.b.a.i1;

import c.a.b.a.j1.g;

/**
 * Stand-in for the ExoPlayer media player, which no registry here serves (generated names as the app calls them).
 * The adaptive track selection and (d_2) its factory.
 */
public class b_2 {
    public static class d_2 implements j.b_2 {
        /**
         * Ignores the meter, which ExoPlayer's factory uses to weigh bitrates.
         */
        public d_2(g bandwidthMeter) {
        }
    }
}
