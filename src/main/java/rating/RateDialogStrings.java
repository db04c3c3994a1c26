package rating;

public final class RateDialogStrings {
    public static final int rate_dialog_cancel;
    public static final int rate_dialog_message;
    public static final int rate_dialog_no;
    public static final int rate_dialog_ok;
    public static final int rate_dialog_title;

    static {
        rate_dialog_cancel = 2131689625;
        rate_dialog_message = 2131689626;
        rate_dialog_no = 2131689627;
        rate_dialog_ok = 2131689628;
        rate_dialog_title = 2131689629;
    }
}
