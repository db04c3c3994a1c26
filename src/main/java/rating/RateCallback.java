package rating;

/**
 * Told which button of the rate dialog was pressed (a DialogInterface.BUTTON_* value).
 */
public interface RateCallback {
    void onAction(int which);
}
