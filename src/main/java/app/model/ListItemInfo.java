package app.model;

import android.widget.ListView;

/**
 * One row of the library: the file name, its path and the image shown beside it.
 */
public class ListItemInfo {
    private final String title;
    private final String path;
    private final int imageRes;

    public ListItemInfo(String title, String path, int imageRes, ListView listView) {
        this.title = title;
        this.path = path;
        this.imageRes = imageRes;
    }

    public String getTitle() {
        return title;
    }

    /** The file path. */
    public String getPath() {
        return path;
    }

    /** The image resource shown beside the title. */
    public int getImageRes() {
        return imageRes;
    }
}
