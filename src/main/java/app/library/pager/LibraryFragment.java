/*
 * Lists downloaded tracks whose names contain "_dnt.mp3" and plays one when its row is tapped.
 * loadFromMediaStore queries the audio MediaStore newest first; any exception there falls back to
 * loadFromDirectory, which scans the app's external music folder. Both fill titles, paths and
 * items in the same order and build a new LibraryListAdapter over items, so a click reads paths at
 * the clicked position. Reloads run when the view is created, after the adapter deletes a track
 * through changeListener, and when the host activity calls the registered refresh listener.
 */
package app.library.pager;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.callbacks.DoneCallback;
import app.library.adapter.LibraryListAdapter;
import app.model.ListItemInfo;

import com.lannerel.music.downloader.player.R;
import com.lannerel.music.downloader.player.startapp.Activity_Main;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class LibraryFragment extends Fragment {

    /**
     * This list is reused across reloads and cleared in place; each new adapter receives this same
     * instance.
     */
    ArrayList<ListItemInfo> items = new ArrayList<>();
    ListView listView;
    View rootView;
    /**
     * titles and paths hold one entry per row, in the same order as items; paths is indexed by
     * list position on click.
     */
    ArrayList<String> titles;
    ArrayList<String> paths;
    /**
     * Stays null until a load builds an adapter; both load methods check it before notifying.
     */
    LibraryListAdapter adapter = null;
    private DoneCallback changeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.layout_library, container, false);
        // Handed to every adapter so that a successful delete triggers a fresh MediaStore load.
        changeListener = new DoneCallback() {
            @Override
            public void onDone() {
                loadFromMediaStore();
            }
        };
        listView = rootView.findViewById(R.id.listViewlibrary);
        titles = new ArrayList<>();
        paths = new ArrayList<>();
        paths.clear();
        titles.clear();
        // Must run after listView and the lists exist, since the load writes to the lists and sets
        // the adapter on listView.
        loadFromMediaStore();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any exception from play, including a ClassCastException if the host is not
                // Activity_Main, leads to opening the path as video through ACTION_VIEW.
                try {
                    ((Activity_Main) getActivity()).play(paths.get(position));
                } catch (Exception e) {
                    try {
                        // Parsing a plain file path gives a Uri with no scheme.
                        Uri uri = Uri.parse(paths.get(position));
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "video/*");
                        startActivity(intent);
                    } catch (Exception ex) {
                        // If no app handles the intent, startActivity throws
                        // ActivityNotFoundException, and its message is shown here.
                        Toast.makeText(getContext(), "Error : " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        ((Activity_Main) getActivity())
                .setRefreshListener(new Activity_Main.RefreshListener() {
                    // The host activity calls refresh to rebuild the list from MediaStore.
                    @Override
                    public void refresh() {
                        loadFromMediaStore();
                    }
                });

        return rootView;
    }

    public void loadFromDirectory() {

        titles.clear();
        paths.clear();

        // items is the adapter's backing list, so clearing it and notifying empties the visible
        // list before the reload. Rows a failed MediaStore scan left are cleared too.
        items.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // listFiles returns null when the folder is missing or cannot be read; in that case
        // nothing is added and the list stays empty.
        File[] files = getActivity().getExternalFilesDir(Environment.DIRECTORY_MUSIC).listFiles();
        if (files != null) {
            try {
                Arrays.sort(files, new Comparator<File>() {
                    public int compare(File f1, File f2) {
                        // Arguments are compared in reverse for newest first: if f1 was modified
                        // at 100 and f2 at 200, the result is positive, so f2 sorts first.
                        return Long.compare(f2.lastModified(), f1.lastModified());
                    }
                });
                for (File file : files) {
                    // The match is on the whole path, not only the file name.
                    if (file.getPath().contains("_dnt.mp3")) {
                        titles.add(file.getName());
                        paths.add(file.getPath());
                        items.add(new ListItemInfo(file.getName(), file.getPath(), R.mipmap.ic_launcher, listView));
                    }
                }
                // A new adapter is built on every reload, and it is attached only if listView has
                // been created.
                adapter = new LibraryListAdapter(getActivity(), items, changeListener);
                if (listView != null) {
                    listView.setAdapter(adapter);
                }
            } catch (Exception e) {
            }
        }
    }

    public void loadFromMediaStore() {

        Cursor cursor = null;
        try {
            titles.clear();
            paths.clear();

            // On the first call adapter is null and items is still empty, so skipping the clear
            // loses nothing.
            if (adapter != null) {
                items.clear();
                adapter.notifyDataSetChanged();
            }

            // A null projection returns all columns. A null cursor makes moveToNext throw, which
            // also lands in the directory fallback.
            cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "date_added DESC");

            while (cursor.moveToNext()) {

                // The filter uses the display name. A missing column makes getColumnIndex return
                // -1 and getString throw, which also triggers the fallback.
                if (cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)).contains("_dnt.mp3")) {
                    titles.add(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
                    paths.add(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA)));
                    items.add(new ListItemInfo(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)),
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA)), R.mipmap.ic_launcher, listView));
                }
            }
            // The cursor is closed here on success and in the catch on failure, so each path
            // closes it once.
            cursor.close();
            adapter = new LibraryListAdapter(getActivity(), items, changeListener);

            if (listView != null) {
                listView.setAdapter(adapter);
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            // Fall back to scanning the app's music folder
            loadFromDirectory();
        }

    }
}
