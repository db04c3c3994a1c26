package app.callbacks;

/**
 * Tells the owner of a list that a change to it (a delete) is done.
 */
public interface DoneCallback {
    void onDone();
}
