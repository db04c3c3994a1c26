/*
 * Drives the app's library page under Robolectric against a MediaStore seeded with three Music
 * tracks, two of whose names carry _dnt. setUp registers DeviceMediaStore over the provider
 * Robolectric set up, adds the tracks, launches the main screen and moves its pager to page 1,
 * where the list lives. The tests then read rows through the adapter and tap rows and delete
 * buttons. They check ordering, playback, deletion toasts and reloads, and in a last case
 * MediaStore answers nothing and the app's own Music folder is listed instead.
 */
package com.lannerel.music.downloader.player.startapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.ui.PlayerView;
import com.lannerel.music.downloader.player.R;

import c.a.b.a.g1.t;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    private Uri older;
    private Activity_Main activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        // The client is needed only to reach the local provider; DeviceMediaStore keeps the
        // provider, and the client is closed once the provider is wrapped.
        try (ContentProviderClient client = resolver.acquireContentProviderClient(MediaStore.AUTHORITY)) {
            ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY,
                    new DeviceMediaStore(client.getLocalContentProvider()));
        }
        // Only names ending in _dnt are expected in the list, so other.mp3 tests the filter; its
        // date of 3000, the newest, means it would otherwise lead the list.
        older = addTrack("Old Song_dnt.mp3", 1000);
        addTrack("New Song_dnt.mp3", 2000);
        addTrack("other.mp3", 3000);
        activity = TestSupport.launchMain();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The list is looked up only after waitUntil finds it, since it may not exist right after
        // the pager moves.
        TestSupport.waitUntil(() -> activity.findViewById(R.id.listViewlibrary) != null);
        list = activity.findViewById(R.id.listViewlibrary);
    }

    /**
     * Robolectric's MediaStore deletes single items only; like the device's, this one also deletes
     * the rows of a collection that a selection names. Without a store it answers no cursor and
     * deletes nothing.
     */
    private static final class DeviceMediaStore extends ContentProvider {
        private final ContentProvider store;

        DeviceMediaStore(ContentProvider store) {
            this.store = store;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return store == null ? null : store.query(uri, projection, selection, args, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return store.getType(uri);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return store.insert(uri, values);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return store.update(uri, values, selection, args);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes row by row: the selection is run as a query for _ID, each id is appended to
            // the uri, and the per-row counts are summed, so a collection uri with a selection
            // removes every matching row.
            int deleted = 0;
            // With no store the count stays 0, matching query's null cursor.
            if (store == null) {
                return deleted;
            }
            try (Cursor rows = store.query(uri, new String[]{BaseColumns._ID}, selection, args, null)) {
                while (rows.moveToNext()) {
                    deleted += store.delete(ContentUris.withAppendedId(uri, rows.getLong(0)), null, null);
                }
            }
            return deleted;
        }
    }

    /** A track in Music as DownloadManager and the media scanner leave it in MediaStore. */
    private Uri addTrack(String name, long dateAdded) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MUSIC);
        Uri track = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        values.clear();
        // DATE_ADDED goes in through a separate update after the insert; the returned uri names
        // the row that path and resolver.delete use later.
        values.put(MediaStore.MediaColumns.DATE_ADDED, dateAdded);
        resolver.update(track, values, null, null);
        return track;
    }

    private String path(Uri track) {
        // DATA holds the file path MediaStore assigned, and the playback test expects the player's
        // source to carry exactly that path.
        try (Cursor cursor = resolver.query(track, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    private String title(int position) {
        // Builds a fresh row view from the adapter rather than reading a laid-out child, so any
        // position can be read.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.library_title)).getText().toString();
    }

    /** Taps a row's delete button and confirms. */
    private void delete(int position) {
        list.getAdapter().getView(position, null, list).findViewById(R.id.library_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued on the main looper by the confirmation before the caller asserts on
        // the toast and the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheDownloadedTracksNewestFirstAndTapPlaysOne() throws Exception {
        // Two rows: other.mp3 is left out, the titles drop the _dnt suffix and extension, and
        // DATE_ADDED 2000 comes ahead of 1000.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("New Song", title(0));
        assertEquals("Old Song", title(1));

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        PlayerView playerView = activity.findViewById(R.id.andExoPlayerView);
        assertTrue(playerView.player.playing);
        // The media source is cast to t to read its uri, which must equal the DATA path of the
        // older track at position 1.
        assertEquals(path(older), ((t) playerView.player.mediaSource).uri.toString());
    }

    @Test
    public void deleteAsksThenRemovesTheTrackFromMediaStoreAndReloads() throws Exception {
        delete(1);
        assertEquals("Deleted!\nOld Song", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("New Song", title(0));
    }

    @Test
    public void aPageChangeReloadsTheList() throws Exception {
        // Deletes by item uri with no selection; DeviceMediaStore still queries that single id and
        // deletes it.
        resolver.delete(older, null, null);
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(0);
        // The page switch is what triggers the reload, so the count is polled until the removed
        // row is gone.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("New Song", title(0));
    }

    @Test
    public void withoutAnAnswerFromMediaStoreTheAppsMusicFolderIsListedAndDeletesFromIt() throws Exception {
        // A store of null makes every query answer no cursor, and the app then lists
        // getExternalFilesDir(Music).
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new DeviceMediaStore(null));
        File folder = activity.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        File older = new File(folder, "First_dnt.mp3");
        File newer = new File(folder, "Second_dnt.mp3");
        assertTrue(older.createNewFile() && newer.createNewFile() && new File(folder, "notes.mp3").createNewFile());
        // Makes the first file one minute (60000 ms) older, so newest first gives Second then
        // First; notes.mp3 lacks _dnt and stays out.
        older.setLastModified(newer.lastModified() - 60000);
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(0);
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("Second", title(0));
        assertEquals("First", title(1));

        delete(0);
        // The confirmed delete removes the file from disk, not just the row.
        assertFalse(newer.exists());
        assertEquals("Deleted!\nSecond", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("First", title(0));
    }
}
