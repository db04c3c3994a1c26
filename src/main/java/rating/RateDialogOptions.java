/*
 * Holds the settings RateDialog is built from: text for the title, message and three buttons,
 * flags for buttons and dismissal, the target store and a callback. In the shown code only
 * cancelable and the callback can be changed; every other field keeps its initial value.
 */
package rating;

import android.content.Context;
import android.view.View;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

final class RateDialogOptions {

    private int titleResId = RateDialogStrings.rate_dialog_title;

    private int messageResId = RateDialogStrings.rate_dialog_message;

    private int positiveButtonResId = RateDialogStrings.rate_dialog_ok;

    private int negativeButtonResId = RateDialogStrings.rate_dialog_cancel;

    private int neutralButtonResId = RateDialogStrings.rate_dialog_no;

    private String title = null;

    private String message = null;

    private String positiveText = null;

    private String negativeText = null;

    private String neutralText = null;

    private View view = null;

    private boolean showLaterButton = true;
    private boolean showNeverButton = true;
    private boolean cancelable = true;
    private boolean dismissOnTouchOutside = false;

    /**
     * Weakly held, so the options do not keep the callback alive.
     */
    private Reference<RateCallback> callbackRef;

    private RateStore store = RateStore.GOOGLEPLAY;

    public boolean isShowLaterButton() {
        return this.showLaterButton;
    }

    public RateStore getStore() {
        return this.store;
    }

    public View getView() {
        return this.view;
    }

    public RateCallback getCallback() {
        // Returns null when no callback was set, or once the garbage collector has cleared the
        // referent.
        return this.callbackRef == null ? null : this.callbackRef.get();
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public boolean isCancelable() {
        return this.cancelable;
    }

    public boolean isDismissOnTouchOutside() {
        return this.dismissOnTouchOutside;
    }

    public boolean isShowNeverButton() {
        return this.showNeverButton;
    }

    public String getNeutralText(Context ctx) {
        // An explicit string wins; otherwise the resource id is resolved through the given
        // context. All five text getters follow this rule.
        return this.neutralText == null ? ctx.getString(this.neutralButtonResId) : this.neutralText;
    }

    public String getNegativeText(Context ctx) {
        return this.negativeText == null ? ctx.getString(this.negativeButtonResId) : this.negativeText;
    }

    public String getPositiveText(Context ctx) {
        return this.positiveText == null ? ctx.getString(this.positiveButtonResId) : this.positiveText;
    }

    public String getMessage(Context ctx) {
        return this.message == null ? ctx.getString(this.messageResId) : this.message;
    }

    public String getTitle(Context ctx) {
        return this.title == null ? ctx.getString(this.titleResId) : this.title;
    }

    public void setCallback(RateCallback callback) {
        // Each call replaces the previous reference.
        this.callbackRef = new WeakReference<>(callback);
    }

}
