/*
 * Gives the rating classes the int ids of their dialog strings, copied once from the app's
 * R.string in the static initializer.
 */
package rating;

import com.lannerel.music.downloader.player.R;

public final class RateDialogStrings {
    public static final int rate_dialog_cancel;
    public static final int rate_dialog_message;
    public static final int rate_dialog_no;
    public static final int rate_dialog_ok;
    public static final int rate_dialog_title;

    static {
        rate_dialog_cancel = R.string.rate_dialog_cancel;
        rate_dialog_message = R.string.rate_dialog_message;
        rate_dialog_no = R.string.rate_dialog_no;
        rate_dialog_ok = R.string.rate_dialog_ok;
        rate_dialog_title = R.string.rate_dialog_title;
    }
}
