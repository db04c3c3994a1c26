/*
 * Robolectric tests that drive Activity_Main's toolbar search against the local web services and
 * check what the screen shows. Each test first calls openSearch, which stores the player setting,
 * launches the activity and keeps the activity and its SearchView in fields. The search, results,
 * row and tap helpers all read those fields, so none of them may run before openSearch. Queries go
 * in through the SearchView, the tests wait on TestSupport.waitUntil for the background fetch to
 * land, and rows are read by binding them through the list's adapter. The tests cover suggestions,
 * dropping tracks of listed channels, a refused query, paging, playback in the app or in another
 * app, and downloads.
 */
package com.lannerel.music.downloader.player.startapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.lannerel.music.downloader.player.R;

import c.a.b.a.g1.t;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Both fields are set only by openSearch and read by every helper; a helper called before it
     * ends in a NullPointerException.
     */
    private Activity_Main activity;
    private SearchView searchView;

    @Before
    public void setUp() throws Exception {
        // Runs before each test so the services are up and the app's rater instance and ad
        // counters start afresh; without it, state from one test would carry into the next.
        TestSupport.setUp();
    }

    /** Opens the main screen with the given player setting and taps the toolbar's search item. */
    private void openSearch(String playerLocal) {
        // commit stores the value before it returns, so it is in place when launchMain creates the
        // activity that reads it; "no" keeps playback in the app's PlayerView and "yes" sends it
        // to another app, as the two play tests show.
        TestSupport.settings().edit().putString("playerlocal", playerLocal).commit();
        activity = TestSupport.launchMain();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Invokes the search item as a tap on it would, before its action view is read below.
        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        searchView = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
    }

    private RecyclerView results() {
        return activity.findViewById(R.id.recyclerView);
    }

    /**
     * Submits the query, waits for rows and checks the adapter's count; rows is what is left after
     * the app drops some tracks, e.g. "chill" gives 5 though the services' first page holds 6
     * tracks.
     */
    private RecyclerView search(String query, int rows) throws InterruptedException {
        searchView.setQuery(query, true);
        // Waiting for a laid-out child, not just an adapter, matters because tap and
        // scrollUntilShown need rows on screen; a query with no rows makes this wait fail after
        // TestSupport's limit.
        TestSupport.waitUntil(() -> results().getAdapter() != null && results().getChildCount() > 0);
        assertEquals(rows, results().getAdapter().getItemCount());
        return results();
    }

    /** Title, id and duration of a result row as the adapter binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        // Joined with "|", e.g. "Chill Beats to Study|cH1llB3ats01|3:45" for the first "chill"
        // row.
        return text(holder.itemView, R.id.txtview_Title) + "|" + text(holder.itemView, R.id.textView_ID)
                + "|" + text(holder.itemView, R.id.textView_Duraction);
    }

    private static String text(View row, int id) {
        // An id that names no view in the row ends in a NullPointerException, and one that names a
        // view that is not a TextView ends in a ClassCastException.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Walks the whole view tree depth first; the text must match exactly, so a longer message that
     * merely holds "Not found!" does not count.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void tap(int position, int button) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so only
        // rows on screen can be tapped; any other row ends in a NullPointerException.
        results().findViewHolderForAdapterPosition(position).itemView.findViewById(button).performClick();
    }

    @Test
    public void threeLettersFetchSuggestionsTwoDoNotAndPickingOneSearchesIt() throws Exception {
        openSearch("no");
        // Passing false types the text without submitting it, so only the suggestion path can
        // react.
        searchView.setQuery("ch", false);
        // settle gives any fetch 800 ms to arrive, so a cursor that is still null shows that two
        // letters start none.
        TestSupport.settle();
        assertNull(searchView.getSuggestionsAdapter().getCursor());

        searchView.setQuery("chi", false);
        // With three letters a fetch does happen; the wait ends once the app sets the cursor.
        TestSupport.waitUntil(() -> searchView.getSuggestionsAdapter().getCursor() != null);
        Cursor suggestions = searchView.getSuggestionsAdapter().getCursor();
        // The services return at most 10 titles, so a count of 10 means "chi" matches at least
        // that many catalog titles.
        assertEquals(10, suggestions.getCount());
        suggestions.moveToFirst();
        // Column 1 holds the suggested text; the first suggestion is the first matching title in
        // catalog order.
        assertEquals("Chill Beats to Study", suggestions.getString(1));

        AutoCompleteTextView box = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        // Picks position 1, the second suggestion, as a tap on it would; the parent and view are
        // passed as null, so this works only while the listener ignores them.
        box.getOnItemClickListener().onItemClick(null, null, 1, 1);
        TestSupport.waitUntil(() -> results().getAdapter() != null);
        // The picked title is then searched in full, and a single track is left.
        assertEquals(1, results().getAdapter().getItemCount());
        assertEquals("Chill Evening Piano|cH1llB3ats02|4:10", row(results(), 0));
    }

    @Test
    public void submittingAQueryListsTheMatchingTracksButNotThoseOfListedChannels() throws Exception {
        openSearch("no");
        RecyclerView list = search("chill", 5);
        assertEquals("Chill Beats to Study|cH1llB3ats01|3:45", row(list, 0));
        assertEquals("Chill Evening Piano|cH1llB3ats02|4:10", row(list, 1));
        // Chill Guitar Sunset comes from "Spam Uploads", a channel on the channel list
        assertEquals("Chill Rain Sounds|cH1llB3ats04|10:00", row(list, 2));
        // Row 4 holds id 06, so after the dropped track the rows stay shifted by one to the end of
        // the page.
        assertEquals("Chill Synthwave Drive|cH1llB3ats06|3:33", row(list, 4));
    }

    @Test
    public void aQueryNamingYoutubeIsRefusedAndSearchesNothing() throws Exception {
        openSearch("no");
        // Submitted like any other query; the app turns it away before a search, since no adapter
        // is ever set.
        searchView.setQuery("youtube rewind", true);
        TestSupport.settle();
        // The message is looked for anywhere under the coordinator layout, not in one fixed view.
        assertTrue(showsText(activity.findViewById(R.id.coordinatorLayout), "Not found!"));
        // A null adapter proves nothing was listed only because no earlier search ran in this
        // test.
        assertNull(results().getAdapter());
    }

    /**
     * Each round scrolls 500 px down and notes the title of the last child, while the list grows
     * as the next page is appended; it ends once the title has been last at least once, or fails
     * after waitUntil's 1000 rounds.
     */
    private static void scrollUntilShown(RecyclerView list, String title) throws InterruptedException {
        List<String> seen = new ArrayList<>();
        TestSupport.waitUntil(() -> {
            list.scrollBy(0, 500);
            View last = list.getChildAt(list.getChildCount() - 1);
            seen.add(text(last, R.id.txtview_Title));
            return seen.contains(title);
        });
    }

    @Test
    public void scrollingToTheEndShowsTheNextPageAlsoAfterANewSearch() throws Exception {
        openSearch("no");
        RecyclerView list = search("chill", 5);
        // "Chill Hop Essentials" is not among the first five rows, so reaching it proves the next
        // page was fetched and appended.
        scrollUntilShown(list, "Chill Hop Essentials");
        // 9 rows: the 5 from the first page and 4 more from the next.
        assertEquals(9, list.getAdapter().getItemCount());
        // Row 5 is the first row of the appended page.
        assertEquals("Chill Ocean Waves|cH1llB3ats07|8:02", row(list, 5));

        // Keeping the old adapter lets the wait tell a new search from the old list: the same
        // query again must install a fresh adapter, not append to the old one.
        RecyclerView.Adapter<?> previous = list.getAdapter();
        searchView.setQuery("chill", true);
        TestSupport.waitUntil(() -> list.getAdapter() != previous);
        // Back to 5 rows shows paging started over with the new search.
        assertEquals(5, list.getAdapter().getItemCount());
        scrollUntilShown(list, "Chill Hop Essentials");
        // The next page must still load after the new search.
        assertEquals(9, list.getAdapter().getItemCount());
    }

    @Test
    public void playConvertsTheTrackAndPlaysItInTheAppsPlayer() throws Exception {
        openSearch("no");
        search("chill", 5);
        tap(0, R.id.button_Playy);
        PlayerView playerView = activity.findViewById(R.id.andExoPlayerView);
        // player is set through setPlayer and playing by the app's play-when-ready call, so both
        // must hold before the track counts as playing.
        TestSupport.waitUntil(() -> playerView.player != null && playerView.player.playing);
        // The uri is the file link the converter hands out, files.example/<video id>.mp3, which
        // shows the app played the converted file; the cast to t is what exposes that uri.
        assertEquals("http://files.example/cH1llB3ats01.mp3", ((t) playerView.player.mediaSource).uri.toString());
        assertEquals(View.VISIBLE, playerView.getVisibility());
    }

    @Test
    public void playHandsTheTrackToAnExternalPlayerWhenSetSo() throws Exception {
        openSearch("yes");
        search("chill", 5);
        tap(1, R.id.button_Playy);
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("audio/*", intent.getType());
        // Row 1's id, cH1llB3ats02, appears in the converter's link.
        assertEquals("http://files.example/cH1llB3ats02.mp3", intent.getDataString());
        // With "yes" the app's own player is never set.
        assertNull(((PlayerView) activity.findViewById(R.id.andExoPlayerView)).player);
    }

    @Test
    public void moreDownloadsTheTrackIntoMusicAndReportsItsCompletion() throws Exception {
        openSearch("no");
        search("rock", 2);
        // button_Mscc on row 0, the track "Rock Anthem (Live)", starts its download through
        // DownloadManager.
        tap(0, R.id.button_Mscc);
        DownloadManager downloads = activity.getSystemService(DownloadManager.class);
        // The shadow counts enqueued requests; exactly one means a single enqueue.
        TestSupport.waitUntil(() -> shadowOf(downloads).getRequestCount() == 1);
        // The toast and the file name use the title without parentheses, "Rock Anthem Live", while
        // the request title below keeps the catalog's "Rock Anthem (Live)".
        assertEquals("Rock Anthem Live Download Starting..", ShadowToast.getTextOfLatestToast());
        // The id comes from a query because the shadow keys its requests by the id that enqueue
        // returned.
        Cursor cursor = downloads.query(new DownloadManager.Query());
        cursor.moveToFirst();
        long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        assertEquals("http://files.example/r0ckAnth3m01.mp3", shadowOf(request).getUri().toString());
        assertEquals("Rock Anthem (Live)", shadowOf(request).getTitle().toString());
        // The file is saved as <title>_dnt.mp3 in the Music directory.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith(
                Environment.DIRECTORY_MUSIC + "/Rock Anthem Live_dnt.mp3"));

        // A completion for another id (id + 1) must not produce the message, so the app's receiver
        // has to compare the id with its own download.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        TestSupport.settle();
        // settle runs first, so a receiver that reacted to any id would have had time to show its
        // toast.
        assertFalse("Download Completed".equals(ShadowToast.getTextOfLatestToast()));
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // The matching id does produce the message.
        TestSupport.waitUntil(() -> "Download Completed".equals(ShadowToast.getTextOfLatestToast()));
    }
}
