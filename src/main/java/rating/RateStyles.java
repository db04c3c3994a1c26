/*
 * Exposes the app's dialog and button-bar style ids as constants for the rating classes.
 */
package rating;

import com.lannerel.music.downloader.player.R;

public final class RateStyles {
    public static final int CustomButtonBarButtonStyle = R.style.CustomButtonBarButtonStyle;
    public static final int CustomButtonBarStyle = R.style.CustomButtonBarStyle;
    public static final int CustomLollipopDialogStyle;

    static {
        CustomLollipopDialogStyle = R.style.CustomLollipopDialogStyle;
    }
}
