package app.callbacks;

/**
 * Receives the play and more (download) buttons of a search result row, with the row's video id
 * and title.
 */
public interface ResultCallback {
    void onPlayClick(String key, String title);

    void onMoreClick(String key, String title);
}
