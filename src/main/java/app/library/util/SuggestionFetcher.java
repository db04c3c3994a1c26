package app.library.util;

import android.os.AsyncTask;

import app.network.HttpFetcher;

import org.json.JSONArray;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches search suggestions for the typed text and hands them to the listener on the main
 * thread; an empty list when none could be had.
 */
public class SuggestionFetcher extends AsyncTask<String, Void, List<String>> {
    private static final String SUGGEST_URL = "https://suggestqueries.google.com/complete/search?client=firefox&ds=yt&q=";

    public interface Listener {
        void onSuggestions(List<String> suggestions);
    }

    private final Listener listener;

    public SuggestionFetcher(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected List<String> doInBackground(String... texts) {
        List<String> suggestions = new ArrayList<>();
        try {
            // The answer is ["text", ["suggestion", ...]]
            String response = new HttpFetcher().fetchJson(SUGGEST_URL + URLEncoder.encode(texts[0], "UTF-8"));
            if (response != null) {
                JSONArray words = new JSONArray(response).getJSONArray(1);
                for (int i = 0; i < words.length(); i++) {
                    suggestions.add(words.getString(i));
                }
            }
        } catch (Exception e) {
        }
        return suggestions;
    }

    @Override
    protected void onPostExecute(List<String> suggestions) {
        listener.onSuggestions(suggestions);
    }
}
