package rating;

import android.net.Uri;

/**
 * The store whose page the rate button opens.
 */
enum RateStore {
    GOOGLEPLAY("https://play.google.com/store/apps/details?id=");

    private final String pageUrl;

    RateStore(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    Uri getStorePage(String packageName) {
        return Uri.parse(pageUrl + packageName);
    }
}
