/*
 * Creates AlertDialog builders for the rating dialog and picks a theme from the running SDK level.
 */
package rating;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;

final class RateDialogUtils {

    // Custom dialog theme only on Lollipop, otherwise the default theme
    static int getDialogStyle() {
        return isLollipopSdk() ? RateStyles.CustomLollipopDialogStyle : 0;
    }

    static boolean isLollipopSdk() {
        final int sdk = Build.VERSION.SDK_INT;
        // True only on API 21 and 22.
        return sdk == Build.VERSION_CODES.LOLLIPOP || sdk == Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    static boolean isPreHoneycomb() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    }

    @SuppressLint("NewApi")
    static AlertDialog.Builder createAlertDialogBuilder(Context ctx) {
        // The two-argument builder with a theme needs Honeycomb or later, so older releases get
        // the plain builder. On newer releases the theme is 0 except on Lollipop.
        if (isPreHoneycomb()) {
            return new AlertDialog.Builder(ctx);
        } else {
            return new AlertDialog.Builder(ctx, RateDialogUtils.getDialogStyle());
        }
    }

}
