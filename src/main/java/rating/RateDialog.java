/*
 * Turns RateDialogOptions into an AlertDialog through create, the only entry. Each button handler
 * first writes the prompt state to RatePrefs and then hands the pressed button to report, so the
 * callback runs after the stored state has changed.
 */
package rating;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

/**
 * Builds the rate dialog from the options: rate opens the store page and ends the prompts, later
 * postpones them by the remind interval, never ends them. Each button reports to the callback.
 */
final class RateDialog {

    private RateDialog() {
    }

    /**
     * Title, message and button texts are read from the options against the activity. The positive
     * button is added every time, the other two only when the options ask for them.
     */
    static Dialog create(final Activity activity, final RateDialogOptions options) {
        AlertDialog.Builder builder = RateDialogUtils.createAlertDialogBuilder(activity);
        builder.setTitle(options.getTitle(activity));
        builder.setMessage(options.getMessage(activity));
        builder.setCancelable(options.isCancelable());
        View view = options.getView();
        // A null view leaves the plain message layout.
        if (view != null) {
            builder.setView(view);
        }
        builder.setPositiveButton(options.getPositiveText(activity), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The store page uri is built from this app's own package name.
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        options.getStore().getStorePage(activity.getPackageName())));
                RatePrefs.setRated(activity);
                report(options, which);
            }
        });
        if (options.isShowLaterButton()) {
            builder.setNegativeButton(options.getNegativeText(activity), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Stores the current time, from which the remind interval is later counted.
                    RatePrefs.setRemindTime(activity);
                    report(options, which);
                }
            });
        }
        if (options.isShowNeverButton()) {
            builder.setNeutralButton(options.getNeutralText(activity), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Uses the same rated flag as the positive button, so nothing stored tells the
                    // two answers apart.
                    RatePrefs.setRated(activity);
                    report(options, which);
                }
            });
        }
        AlertDialog dialog = builder.create();
        // Set on the built dialog because AlertDialog.Builder carries only setCancelable.
        dialog.setCanceledOnTouchOutside(options.isDismissOnTouchOutside());
        return dialog;
    }

    /**
     * A null callback is allowed; the button's own action has already run by then.
     */
    private static void report(RateDialogOptions options, int which) {
        RateCallback callback = options.getCallback();
        if (callback != null) {
            callback.onAction(which);
        }
    }
}
