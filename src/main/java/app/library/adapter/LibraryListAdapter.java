/*
 * Backs a ListView of downloaded tracks, building one row per ListItemInfo with the "_dnt" marker
 * stripped from its title. Rows whose names still contain ".mp3" get a delete button, which opens
 * a confirmation dialog. On a confirmed delete it removes the MediaStore entry or else the file
 * itself, shows a toast, and calls the DoneCallback so the owner can reload. The adapter reads the
 * caller's list directly, so edits to that list followed by notifyDataSetChanged appear in the
 * view.
 */
package app.library.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.callbacks.DoneCallback;
import app.model.ListItemInfo;

import com.lannerel.music.downloader.player.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class LibraryListAdapter extends BaseAdapter {
    /**
     * The caller's list, stored without copying; getCount, getItem and getView read it as it is at
     * call time.
     */
    private ArrayList<ListItemInfo> items;
    private LayoutInflater inflater;
    /**
     * Called only after a successful delete so the owner reloads the list; a failed delete shows a
     * toast and skips it.
     */
    DoneCallback listener;

    public LibraryListAdapter(Activity activity, ArrayList<ListItemInfo> items, DoneCallback listener) {
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so a row's id changes whenever the list is reordered or
        // shrinks.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // position must lie within items, or get throws IndexOutOfBoundsException.
        final ListItemInfo item = items.get(position);

        // A new row is inflated on every call with a null parent; convertView is not used.
        View mView = inflater.inflate(R.layout.layout_library_item, null);
        TextView title = mView.findViewById(R.id.library_title);
        ImageView image = mView.findViewById(R.id.library_imageview);
        ImageView delete = mView.findViewById(R.id.library_delete);
        // The row's own context is captured for the dialog and toasts built later in the click
        // handlers.
        final Context context = mView.getContext();
        // For example, "song_dnt.mp3" first displays as "song.mp3".
        title.setText(item.getTitle().replaceAll("_dnt", ""));
        image.setImageResource(item.getImageRes());

        // Only names that still contain ".mp3" after the marker is removed get the mp3 icon and a
        // delete handler. Other rows keep the getImageRes image and do nothing on delete.
        if (item.getTitle().replaceAll("_dnt", "").contains(".mp3")) {
            // The title is replaced again without the extension: "song_dnt.mp3" becomes "song". As
            // a regex, the "." in "_dnt.mp3" matches any character, and a name without the marker
            // keeps ".mp3".
            title.setText(item.getTitle().replaceAll("_dnt.mp3", ""));
            image.setImageResource(R.drawable.icon_upright_32);
            delete.setImageResource(R.drawable.icon_delete);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("DELETED FILE");
                    // The dialog names the track by the same stripped title the row shows.
                    builder.setMessage("Are you sure you want to deleted " + item.getTitle().replaceAll("_dnt.mp3", "") + " ?");
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Removes the MediaStore row whose _data equals the file path.
                                // Without such a row (a track the folder scan found) the file
                                // itself is removed; when neither goes, the "Not Deleted!" toast
                                // shows.
                                if (context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                        "_data=?", new String[]{item.getPath()}) == 0
                                        && !new File(item.getPath()).delete()) {
                                    // Throwing sends control to the catch below so the failure
                                    // toast carries the path that could not be removed.
                                    throw new FileNotFoundException(item.getPath());
                                }

                                Toast.makeText(context,
                                        "Deleted!" + '\n' + item.getTitle().replaceAll("_dnt.mp3", ""),
                                        Toast.LENGTH_SHORT)
                                        .show();

                                // The fragment's callback runs loadFromMediaStore here, which
                                // rebuilds the list without the deleted track.
                                listener.onDone();

                            } catch (Exception ex) {
                                Toast.makeText(context,
                                        "Not Deleted!" + '\n' + item.getTitle().replaceAll("_dnt.mp3", "") + "  \n" + ex.toString(),
                                        Toast.LENGTH_LONG)
                                        .show();
                            }
                        }
                    });
                    // A null listener on the negative button just dismisses the dialog and leaves
                    // the file in place.
                    builder.setNegativeButton(android.R.string.no, null);
                    builder.show();
                }
            });
        }
        return mView;
    }

}
