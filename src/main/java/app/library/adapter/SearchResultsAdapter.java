/*
 * Binds MediaInfo search results into RecyclerView rows showing the title, video id, duration and
 * a thumbnail loaded through Glide. Each row shows either its detail layout or an arrow, depending
 * on the item's download flags. The play and more buttons, and a tap on the row in some cases,
 * pass the displayed id and cleaned title to the ResultCallback. The results list belongs to the
 * caller and is read live by getItemCount.
 */
package app.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ResultCallback;
import app.model.MediaInfo;

import com.bumptech.glide.Glide;
import com.lannerel.music.downloader.player.R;

import java.util.List;

public class SearchResultsAdapter extends RecyclerView.Adapter<SearchResultsAdapter.SearchViewHolder> {

    /**
     * Holds the cleaned title of whichever row was bound most recently; each bind overwrites it.
     */
    String lastTitle = "";
    private List<MediaInfo> results;
    private Context context;
    ResultCallback listener;

    public SearchResultsAdapter(Context context, List<MediaInfo> results, ResultCallback listener) {
        this.context = context;
        this.results = results;
        this.listener = listener;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means layout parameters from the RecyclerView are not
        // applied to the row.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_search_item, null);
        SearchViewHolder holder = new SearchViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final SearchViewHolder holder, int position) {
        final MediaInfo item = results.get(position);
        holder.titleText.setText(item.getTitle());
        holder.idText.setText(item.getVideoId());
        // A duration of exactly "0" is shown as empty text. getDuration must be non-null or equals
        // throws.
        if (item.getDuration().equals("0")) {
            holder.durationText.setText("");
        } else {
            holder.durationText.setText(item.getDuration());
        }

        lastTitle = item.getTitle().replaceAll("\\\\u0026", "");
        // One non-overlapping pass, so three spaces shrink to two, not one.
        lastTitle = lastTitle.replaceAll("  ", " ");
        // This overwrites the raw title set at the top of the method, so the row and the callbacks
        // see the cleaned text.
        holder.titleText.setText(lastTitle);
        holder.idText.setText(item.getVideoId());
        // Glide loads the thumbnail asynchronously into the ImageView and ties the request to the
        // adapter's context.
        Glide.with(context).load(item.getThumbnailUrl()).into(holder.thumbnailImage);

        // A download mode of "no" hides the detail row and shows the arrow instead. Country "US"
        // with audio download "no" is treated the same way.
        if (item.getDownloadMode().equals("no")) {
            // INVISIBLE keeps the detail row's space in the layout, so rows stay the same height
            // either way.
            holder.linerLayout.setVisibility(View.INVISIBLE);
            holder.arrowImage.setVisibility(View.VISIBLE);
        } else {
            holder.linerLayout.setVisibility(View.VISIBLE);
            holder.arrowImage.setVisibility(View.INVISIBLE);
            // getCountry and getDownloadAudio must be non-null here, or equals throws.
            if (item.getCountry().equals("US") && item.getDownloadAudio().equals("no")) {
                holder.linerLayout.setVisibility(View.INVISIBLE);
                holder.arrowImage.setVisibility(View.VISIBLE);
            }


        }

        // Listeners are set again on every bind, so a recycled holder always reports the row it
        // now shows.
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callbacks get the text currently shown, meaning the video id from idText and
                // the cleaned title, not the MediaInfo itself.
                listener.onPlayClick(holder.idText.getText().toString(),
                        holder.titleText.getText().toString());
            }
        });

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMoreClick(holder.idText.getText().toString(),
                        holder.titleText.getText().toString());
            }
        });

        holder.searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the whole row plays only rows whose download mode is "no". Other rows react
                // only to the buttons.
                if (item.getDownloadMode().equals("no")) {
                    listener.onPlayClick(holder.idText.getText().toString(),
                            holder.titleText.getText().toString());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0.
        return 0;
    }

    /**
     * Caches each row's child views, looked up once when the row is inflated and then reused on
     * every bind.
     */
    class SearchViewHolder extends RecyclerView.ViewHolder {
        ImageView arrowImage;
        ImageView thumbnailImage;
        LinearLayout linerLayout;
        RelativeLayout searchLayout;
        ImageView playButton;
        ImageView moreButton;
        TextView durationText;
        TextView titleText;
        TextView idText;

        public SearchViewHolder(View itemView) {
            super(itemView);
            arrowImage = itemView.findViewById(R.id.imgArrow);
            linerLayout = itemView.findViewById(R.id.liner);
            durationText = itemView.findViewById(R.id.textView_Duraction);
            titleText = itemView.findViewById(R.id.txtview_Title);
            idText = itemView.findViewById(R.id.textView_ID);
            thumbnailImage = itemView.findViewById(R.id.image_thumbl);
            searchLayout = itemView.findViewById(R.id.relative_search);
            playButton = itemView.findViewById(R.id.button_Playy);
            moreButton = itemView.findViewById(R.id.button_Mscc);
        }
    }
}
