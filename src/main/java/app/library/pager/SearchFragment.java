/*
 * Runs a video search screen backed by several scraping and conversion services. A query from the
 * activity's search listener goes to the first-page search task chosen by the stored searchSite
 * setting. That task fills videoItems, shows it through a new SearchResultsAdapter, and starts
 * another search task when it finds nothing. Scrolling to the end starts a paging task that
 * appends the next page and notifies the existing adapter. Tapping a row calls playMedia, which
 * runs a chain of resolver tasks that turn a video id into a link for Activity_Main to play, open
 * externally or download, each failure starting the next. A static channel list, fetched while it
 * is null, lets the two filtering search tasks drop results from listed channels.
 */
package app.library.pager;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannerel.music.downloader.player.R;
import com.lannerel.music.downloader.player.startapp.Activity_Main;

import app.callbacks.ResultCallback;
import app.library.adapter.SearchResultsAdapter;
import app.model.MediaInfo;
import app.network.HttpFetcher;
import app.network.PostFetcher;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends Fragment {
    /**
     * Opened in onCreateView, where every setting is read once, so a changed setting reaches this
     * fragment only when its view is built again.
     */
    SharedPreferences prefs;
    LinearLayoutManager layoutManager;
    /**
     * Number of the last result page requested. startSearch resets it to 1 and the scroll listener
     * increments it before each paging task, so the first scroll asks for page 2.
     */
    private int page = 1;
    /**
     * Counts from the layout manager, refreshed on each downward scroll and used only for the
     * end-of-list test in the scroll listener.
     */
    private int firstVisible, visibleCount, totalCount;
    /**
     * True while a paging task is in flight. The scroll listener sets it and each paging task
     * clears it in onPostExecute, so repeated scroll events do not request the same page twice.
     */
    boolean loading = false;
    /**
     * Last non-empty query from the search listener. The paging tasks reuse it, so later pages
     * belong to the same search.
     */
    String query = "";
    /**
     * Region code of the device locale, set in onCreateView and passed unchanged into every
     * MediaInfo built here.
     */
    String country="";
    /**
     * When this is "yes", resolved play links go to openInExternalPlayer; any other value sends
     * them to play in the activity.
     */
    String playerLocal="yes";
    /**
     * downloadMode and downloadAudio are read from preferences and only handed on to each
     * MediaInfo; this class does not branch on them.
     */
    String downloadMode;
    String downloadAudio="yes";
    /**
     * Sent with the requests of SaveMediaTask and Yt1sTask; overwritten from preferences in
     * onCreateView.
     */
    String convertToken="gogogo";
    /**
     * Base address for both InvidiousSearch tasks. Paths such as search?q= and vi/ are appended
     * directly, so the value must end with a slash.
     */
    String invidiousUrl = "https://invidious.kavin.rocks/";
    /**
     * Sent as the user agent only by the tasks that call userAgent on their connection.
     */
    String userAgent = "Mozilla/5.0 (Windows NT 6.3; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/37.0.2049.0 Safari/537.36";
    /**
     * Stored choice of search back end, compared as the strings "1" to "5". Several tasks set it
     * to "1" after a failure, which changes the first-page task used by the next search and the
     * paging task used by the next scroll.
     */
    String searchSite;
    /**
     * Stored choice of link resolver, "1" to "10"; any other value falls through to Y2mateTask in
     * playMedia.
     */
    String playerSite;
    /**
     * Extra text used to pick the script element that holds the embedded result data; it is
     * checked alongside two fixed markers.
     */
    String searchMarker;
   
    /**
     * Cleared by ChannelListLoader when the fetch or the parse fails; its onPostExecute then
     * throws the partly built list away.
     */
    boolean channelsLoaded = true;
    // channels whose videos are left out of the search results
    public static ArrayList<String> channelList;
    /**
     * Source of the JSON channel list read by ChannelListLoader.
     */
    private String channelListUrl = "http://channels.example/chlist.php";

    /**
     * Starts a first-page search for the current query with the task that matches searchSite;
     * values other than "1" to "5" use YoutubeFilteredSearchTask, the same as "1". Resetting page
     * here makes the next scroll load page 2 of the new query. Each first-page task replaces
     * videoItems and sets a new adapter in its onPostExecute, so results of the previous query
     * disappear only once the new task ends.
     */
    public void startSearch(){
        // An empty query starts nothing, so the list keeps showing the previous results.
        if(!query.equals("") && !query.equals(null)){
            page = 1;
            if (searchSite.equals("1")) {
                new YoutubeFilteredSearchTask().execute(new String[]{query});
            } else if (searchSite.equals("2")) {
                new InvidiousSearchFallbackTask().execute(new String[]{query});
            } else if (searchSite.equals("3")) {
                new Hd9SearchTask().execute(new String[]{query});
            } else if (searchSite.equals("4")) {
                new YoutubeSearchFallbackTask().execute(new String[]{query});
            } else if (searchSite.equals("5")) {
                new ElexusSearchTask().execute(new String[]{query});
            } else{
                new YoutubeFilteredSearchTask().execute(new String[]{query});
            }
        }
    }

    /**
     * Lookup that tolerates a missing list: while the list is still loading, or after a failed
     * load has set it to null, nothing is filtered. ArrayList.contains uses equals, so a match
     * must be exact and case-sensitive against the trimmed names that ChannelListLoader stores.
     */
    private boolean isInChannelList(String channelName) {
        return channelList != null && channelList.contains(channelName);
    }
    
    /**
     * Builds the view, registers the search listener, reads all settings, sets up the list and its
     * paging listener, starts the channel list load if needed, and creates the row click callback.
     * Settings are read here and not per search, so the chosen search and player sites stay fixed
     * until the view is rebuilt, apart from the resets of searchSite to "1" done by failing tasks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.layput_search, container, false);

        ((Activity_Main)getActivity()).setSearchListener(new Activity_Main.SearchListener() {
            @Override
            public void search(String query) {
               if(!query.equals("") && !query.equals(null)){
                   SearchFragment.this.query = query;
                    startSearch();
              }
            }
        });

        // The progress bar shows only while a page is appended; first-page searches use
        // progressDialog instead.
        progressBar = view.findViewById(R.id.progressBar2);

        // All settings come from one private preferences file; each default here applies when its
        // key was never written.
        prefs = getActivity().getSharedPreferences("Mysharedprefences", Context.MODE_PRIVATE);
        playerLocal = prefs.getString("playerlocal", "yes");
        prefs.getString("dwnsitemsc", "1");
        prefs.getString("dwnsitevid", "1");
        searchSite = prefs.getString("searchsite", "1");
        searchMarker = prefs.getString("searchsitevalue", "var ytInitialData =");
        playerSite = prefs.getString("playersite", "1");
        downloadMode = prefs.getString("dwn", "yes");
        prefs.getString("dwnvideo", "yes");
        downloadAudio = prefs.getString("dwnusamsc", "yes");
        prefs.getString("dwnusavid", "yes");
        convertToken = prefs.getString("convert", "gogogo");
        invidiousUrl = prefs.getString("invidourl", "https://invidious.kavin.rocks/");
        // Taken from the current configuration when the view is built, so every item of this view
        // carries the same region code.
        country = getResources().getConfiguration().locale.getCountry();
        
        // One dialog shared by all first-page search tasks; each sets its message and shows it in
        // onPreExecute and dismisses it in onPostExecute. The resolver tasks create their own
        // dialogs instead.
        progressDialog= new ProgressDialog(view.getContext());
        loading=false;
        // Starts empty so that the paging tasks always have a list to append to; first-page tasks
        // later replace it with a list of their own.
        videoItems = new ArrayList<>();
        recyclerView = view.findViewById(R.id.recyclerView);
        // The layout manager is kept in a field because the scroll listener reads its position and
        // child counts.
        recyclerView.setLayoutManager(layoutManager=new LinearLayoutManager(view.getContext()));

        // The paging listener is attached only when the search site at view creation has a paging
        // task, so site "3" results never grow by scrolling. Which paging task to run is decided
        // again on each trigger from the current searchSite.
        if(searchSite.equals("1") || searchSite.equals("2")  || searchSite.equals("4") || searchSite.equals("5")){
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Only downward scrolls can trigger a load.
                    if(dy>0){
                        firstVisible=layoutManager.findFirstVisibleItemPosition();
                        totalCount=layoutManager.getItemCount();
                        visibleCount=layoutManager.getChildCount();
                        // Loads the next page once the visible rows reach the end. With
                        // firstVisible 12, visibleCount 8 and totalCount 20, 12 + 8 >= 20 starts
                        // page 2; while loading is true, later scroll events are ignored.
                        if(!loading && firstVisible + visibleCount >= totalCount){
                            loading=true;
                            // page is advanced before the task starts and passed as text next to
                            // the stored query, so the task asks for that page of the same search.
                            page++;
                            progressBar.setVisibility(View.VISIBLE);
                            if (searchSite.equals("1")) {
                                new YoutubeSearchJsonTask().execute(new String[]{query, String.valueOf(page)});
                            } else if (searchSite.equals("2")) {
                                new InvidiousSearchTask().execute(new String[]{query, String.valueOf(page)});
                            } else if (searchSite.equals("4")) {
                                new YoutubeSearchTask().execute(new String[]{query, String.valueOf(page)});
                            } else if (searchSite.equals("5")) {
                                new ScrapeSearchTask().execute(new String[]{query, String.valueOf(page)});
                            }
                        }
                    }
                }
            });
        }
       
        // The list is static, so it is fetched once for all instances and fetched again only after
        // a failed load has set it back to null.
        if (channelList == null) {
            new ChannelListLoader().execute();
        }

        // Both callbacks resolve the clicked video id through playMedia. The play button uses mode
        // "play"; the other button uses "music", which playMedia maps to "audio" for the resolver
        // tasks.
        itemListener = new ResultCallback() {
            @Override
            public void onPlayClick(String key, String title) {
                // Empty keys are ignored, so a row whose video id could not be parsed does nothing
                // when tapped.
                if(!key.equals("") && !key.equals(null)){
                    playMedia(key, title, "play");
                }
            }

            @Override
            public void onMoreClick(String key, String title) {
                // Same empty-key guard as for play, since parsers store an empty id when they find
                // none.
                if(!key.equals("") && !key.equals(null)){
                playMedia(key, title, "music");
                }
            }

        };

        return view;
    }

    /**
     * Maps the mode and playerSite to the first resolver of a chain, passing {videoId, title,
     * mode} where mode is "play" or "audio"; "video" is never sent from here. Site "7" makes no
     * network request and hands a converter address built from the key straight to Activity_Main.
     * Sites "1" and unknown values start Y2mateTask. Any exception while starting a task is
     * swallowed, so such a tap has no visible effect.
     */
    private void playMedia(String key, String title, String mode){
        try {
            // A mode other than "play" or "music" matches neither branch and starts nothing.
            if (mode.equals("play")) {
                if (playerSite.equals("1")) {
                    new Y2mateTask().execute(new String[]{key, title, "play"});
                } else if (playerSite.equals("2")) {
                    new Yt1sTask().execute(new String[]{key, title, "play"});
                } else if (playerSite.equals("3")) {
                    new OnlineVideoConverterTask().execute(new String[]{key, title, "play"});
                } else if (playerSite.equals("4")) {
                    new VidLoaderTask().execute(new String[]{key, title, "play"});
                } else if (playerSite.equals("5")) {
                    new SaveMediaTask().execute(new String[]{key, title, "play"});
                } else if (playerSite.equals("6")) {
                    new GenytTask().execute(new String[]{key, title, "play"});
                } else if (playerSite.equals("7")) {
                    ((Activity_Main)getActivity()).play("https://mp3fy.com/yp/" + key + "/mp3");
                } else if (playerSite.equals("8")) {
                    new FbtubeTask().execute(new String[]{key, title, "play"});
                } else if (playerSite.equals("9")) {
                    new YoutubeMp3OrgTask().execute(new String[]{key, title, "play"});
                } else if (playerSite.equals("10")) {
                    new Youtube2ConvertTask().execute(new String[]{key, title, "play"});
                } else {
                    new Y2mateTask().execute(new String[]{key, title, "play"});
                }
            } else if (mode.equals("music")) {
                if (playerSite.equals("1")) {
                    new Y2mateTask().execute(new String[]{key, title, "audio"});
                } else if (playerSite.equals("2")) {
                    new Yt1sTask().execute(new String[]{key, title, "audio"});
                } else if (playerSite.equals("3")) {
                    new OnlineVideoConverterTask().execute(new String[]{key, title, "audio"});
                } else if (playerSite.equals("4")) {
                    new VidLoaderTask().execute(new String[]{key, title, "audio"});
                } else if (playerSite.equals("5")) {
                    new SaveMediaTask().execute(new String[]{key, title, "audio"});
                } else if (playerSite.equals("6")) {
                    new GenytTask().execute(new String[]{key, title, "audio"});
                } else if (playerSite.equals("7")) {
                    ((Activity_Main)getActivity()).downloadAudio("https://mp3fy.com/yp/" + key + "/mp3", title);
                } else if (playerSite.equals("8")) {
                    new FbtubeTask().execute(new String[]{key, title, "audio"});
                } else if (playerSite.equals("9")) {
                    new YoutubeMp3OrgTask().execute(new String[]{key, title, "audio"});
                } else if (playerSite.equals("10")) {
                    new Youtube2ConvertTask().execute(new String[]{key, title, "audio"});
                } else {
                    new Y2mateTask().execute(new String[]{key, title, "audio"});
                }
            }
        }catch(Exception ez){}
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 1:
                if (grantResults.length > 0) {
                    int permissionCheck = grantResults[0];
                }
                break;
        }
    }
    
    /**
     * Fetches the channel list in the background and stores it in the static channelList. The JSON
     * holds an "app" array whose objects carry the keys ch1, ch2 and so on; for an object with
     * three keys it reads ch1, ch2 and ch3, so the keys must be numbered from 1 without gaps or
     * getString throws. Any failure clears channelsLoaded, and onPostExecute then discards the
     * list.
     */
    private class ChannelListLoader extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                HttpFetcher httpFetcher = new HttpFetcher();
                String json = httpFetcher.fetch(channelListUrl);
                // The new list is assigned before parsing begins, so names appended before a
                // failure stay in it until onPostExecute sets it back to null.
                channelList = new ArrayList<>();
                if (json != null) {
                    JSONObject jsonObject = new JSONObject(json);

                    JSONArray jsonArray = jsonObject.getJSONArray("app");

                    for (int a = 0; a < jsonArray.length(); a++) {
                        JSONObject object = jsonArray.getJSONObject(a);
                        for (int b = 0; b < object.length(); b++) {
                            // Key names come from the position within the object: b = 0 gives ch1
                            // and b = 2 gives ch3.
                            String chName = "ch" + String.valueOf(b + 1);
                            // Names are trimmed so the exact match in isInChannelList compares
                            // against text stripped the same way the search tasks strip channel
                            // names.
                            channelList.add(object.getString(chName).trim().toString());
                        }
                    }
                }else{
                    channelsLoaded=false;
                }
            } catch (Exception e) {
                channelsLoaded = false;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // After a failure the static list goes back to null, which turns filtering off and
            // makes the next onCreateView start another load.
            if (!channelsLoaded) {
                channelList = null;
            }
        }
    }
    /**
     * Scrapes a converter page for the video id and takes the first a#toConvert link; its href is
     * relative, so the service host is put in front before use. A network error falls back to
     * Y2mateTask, and a page without such a link falls back to YoutubeMp3OrgTask. Links are kept
     * in the fragment-wide resultUrls list, which Y2mateTask also replaces.
     */
    private class Youtube2ConvertTask extends AsyncTask<String, Void, String> {

        /**
         * Reset in onPreExecute and cleared only by an IOException; all other outcomes are judged
         * by how many links were found.
         */
        boolean success = true;
        String title, videoId, mediaType = "audio";
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {

            // resultUrls is a fragment field shared with Y2mateTask, so a new list is made on each
            // run and read again in onPostExecute.
            resultUrls = new ArrayList();
            resultUrls.clear();

            // The parameter order is {videoId, title, mode}, as built in playMedia and by the
            // other fallback tasks.
            title = params[1].trim().toString();
            videoId = params[0].trim().toString();
            mediaType = params[2].toString();
            try {

                org.jsoup.Connection connect = Jsoup.connect("http://youtube2convert.com/Converted/" + params[0]);
                // Timeout in milliseconds: 10000 gives the request ten seconds.
                connect.timeout(10000);

                org.jsoup.nodes.Document doc;
                doc = connect.get();
                ArrayList<Element> links = doc.select("a#toConvert");
                for (Element link : links) {
                    resultUrls.add(link.attr("href"));
                }
            } catch (IOException e) {
                success = false;
            }
            return "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            success = true;
            try {
                // Any failure to show the dialog is swallowed, and the task runs without one.
                progressDialog = ProgressDialog.show(getContext(), "Preparing", "Please Wait..");
            } catch (Exception tt) {
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                progressDialog.dismiss();
            } catch (Exception xx) {
            }
            // Only a network error reaches this branch; Y2mateTask gets the same three parameters
            // so it can continue the chain.
            if (!success) {
                new Y2mateTask().execute(new String[]{videoId, title, mediaType});
            } else {
                if (resultUrls.size() > 0) {
                    try {
                        if (mediaType.equals("play")) {
                            // With playerLocal "yes" the link opens in an external player,
                            // otherwise the activity plays it; every mode other than "play"
                            // downloads the link as audio.
                            if(playerLocal.equals("yes")){
                                ((Activity_Main)getActivity()).openInExternalPlayer("http://youtube2convert.com" + resultUrls.get(0).toString());
                            }else{
                                ((Activity_Main)getActivity()).play("http://youtube2convert.com" + resultUrls.get(0).toString());
                            }
                        } else {
                            ((Activity_Main)getActivity()).downloadAudio("http://youtube2convert.com" + resultUrls.get(0).toString(), title);
                        }
                    } catch (Exception xx) {
                    }

                } else {
                    // A page that loaded but had no a#toConvert link moves on to the JSON API
                    // resolver.
                    new YoutubeMp3OrgTask().execute(new String[]{videoId, title, mediaType});
                }
            }
            super.onPostExecute(result);

        }
    }

      /**
       * Calls a JSON API with the media kind in the path, video for mode "video" and audio for
       * every other mode, and reads the "url" field of the reply. A missing reply, bad JSON, or a
       * url that contains "status" or lacks "http" falls back to Y2mateTask. Otherwise the link is
       * played, opened externally or downloaded according to the mode.
       */
      private class YoutubeMp3OrgTask extends AsyncTask<String, Void, String> {
        String apiUrl, title = "", videoId = "", mediaType = "audio", downloadUrl = "";
        boolean success = true;
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            try {

                HttpFetcher fetcher = new HttpFetcher();
                videoId = params[0].toString().trim();

                title = params[1].toString().trim();
                mediaType = params[2].toString();
                // "play" and "audio" both ask for the audio form here, so play mode plays an audio
                // link.
                if (mediaType.equals("video")) {
                    apiUrl = "https://api.youtube-mp3.org.in/@video/" + videoId;
                } else {
                    apiUrl = "https://api.youtube-mp3.org.in/@audio/" + videoId;
                }
                String response = fetcher.fetch(apiUrl);

                // A null reply from HttpFetcher counts as failure, the same as unreadable JSON.
                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        downloadUrl = obj.getString("url");
                    } catch (JSONException e) {
                        success = false;
                    }
                } else {
                    success = false;
                }

            } catch (Exception e) {
                success = false;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            success = true;
            try {
                progressDialog = new ProgressDialog(getContext());
                progressDialog.setTitle("Preparing");
                progressDialog.setMessage("Please Wait..");
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Exception dd) {
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                progressDialog.dismiss();
            } catch (Exception dd) {
            }
            if (success) {
                // A url that contains "status" or has no "http" is treated as not ready and passed
                // on, the same as a failed request.
                if(downloadUrl.contains("status") || !downloadUrl.contains("http") ) {
                    if (mediaType.equals("video")) {
                        new Y2mateTask().execute(new String[]{videoId, title, mediaType});
                    } else {
                        new Y2mateTask().execute(new String[]{videoId, title, mediaType});
                    }
                } else {
                    try {
                        // Dispatch by mode: "play" depends on playerLocal, "video" downloads
                        // video, and everything else downloads audio.
                        if (mediaType.equals("play")) {
                            if(playerLocal.equals("yes")){
                                ((Activity_Main)getActivity()).openInExternalPlayer(downloadUrl);
                            }else{
                                ((Activity_Main)getActivity()).play(downloadUrl);
                            }
                        } else if(mediaType.equals("video")){
                            ((Activity_Main)getActivity()).downloadVideo(downloadUrl, title);
                        } else {
                            ((Activity_Main)getActivity()).downloadAudio(downloadUrl, title);
                        }
                    } catch (Exception tt) {
                    }
                }
            } else {
                // A failed request or a bad reply also continues with Y2mateTask, whatever the
                // mode.
                if (mediaType.equals("video")) {
                    new Y2mateTask().execute(new String[]{videoId, title, mediaType});
                } else {
                    new Y2mateTask().execute(new String[]{videoId, title, mediaType});
                }
            }

        }
    }

    /**
     * Posts the video id to a download page and scans its table links, keeping the last href that
     * contains type=360p as the video link and the last one with type=128kbps as the audio link.
     * Mode "video" downloads the video link and "audio" downloads the audio link. Any other mode,
     * including "play", passes the audio link straight to play without checking playerLocal. A
     * missing link of the needed kind falls back to YoutubeMp3OrgTask, and an exception during the
     * request falls back to Y2mateTask.
     */
    private class FbtubeTask extends AsyncTask<String, Void, String> {
        String title = "", videoId = "", mediaType = "down", pageUrl = "", videoUrl360 = "", audioUrl128 = "";
        boolean success = true;
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            try {

                PostFetcher fetcher = new PostFetcher();

                videoId = params[0].toString().trim();
                title = params[1].toString().trim();
                mediaType = params[2].toString();
                pageUrl = "https://fbtube.biz/en/download-online-video";
                String response = fetcher.postLink("https://fbtube.biz/en/download-online-video", videoId);
                Element doc = Jsoup.parse(response);

                if (response != null) {
                    ArrayList<Element> elms = doc.select("tbody tr td a");

                    for (Element el : elms) {
                        String link = el.attr("href").trim();
                        // Links are told apart only by these substrings; each later match
                        // overwrites the earlier one.
                        if (link.contains("type=360p")) {
                            videoUrl360 = link;
                        } else if (link.contains("type=128kbps")) {
                            audioUrl128 = link;
                        }
                    }
                } else {
                    success = false;
                }

            } catch (Exception e) {
                success = false;
            }
            return "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            success = true;
            try {
                progressDialog = new ProgressDialog(getContext());
                progressDialog.setTitle("Preparing");
                progressDialog.setMessage("Please Wait..");
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Exception dd) {
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                progressDialog.dismiss();
            } catch (Exception dd) {
            }
            try {
                // Only an exception in the background step lands here; an empty table leaves
                // success true and is handled by the empty-link checks below.
                if (!success) {
                    if (mediaType.equals("video")) {
                        new Y2mateTask().execute(new String[]{videoId, title, mediaType});
                    } else {
                        new Y2mateTask().execute(new String[]{videoId, title, mediaType});
                    }
                } else {
                    // contains is used rather than equals, so any mode text that holds "video" or
                    // "audio" takes those branches.
                    if (mediaType.contains("video")) {
                        if (videoUrl360.equals("")) {
                            new YoutubeMp3OrgTask().execute(new String[]{videoId, title, mediaType});
                        } else {
                            ((Activity_Main)getActivity()).downloadVideo(videoUrl360, title);
                        }
                    } else if (mediaType.contains("audio")) {
                        if (audioUrl128.equals("")) {
                            new YoutubeMp3OrgTask().execute(new String[]{videoId, title, mediaType});
                        } else {
                            ((Activity_Main)getActivity()).downloadAudio(audioUrl128, title);
                        }
                    } else {
                        // This is the branch that "play" reaches; it needs the audio link, not the
                        // video one.
                        if (audioUrl128.equals("")) {
                            new YoutubeMp3OrgTask().execute(new String[]{videoId, title, mediaType});
                        } else {
                            ((Activity_Main)getActivity()).play(audioUrl128);
                        }
                    }
                }
            } catch (Exception ee) {
                // Errors from the Activity_Main calls show up as a short toast here, while the
                // other resolver tasks swallow them.
                Toast.makeText(getContext(), "Error :" + ee.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Scrapes a download page and picks the link whose text starts with formatLabel. When the page
     * lists exactly one link, that link is followed as an intermediate page and its list is
     * searched the same way; no links counts as failure. If nothing usable is found, no other task
     * is tried: a converter address built from the video id goes to downloadVideo for mode "video"
     * or to downloadAudio for every other mode, including "play". This makes it the last step of
     * the VidLoaderTask and SaveMediaTask chains.
     */
    private class GenytTask extends AsyncTask<String, Void, String> {
        String title = "", videoId = "", mediaType = "audio", downloadUrl = "", formatLabel = "";
        boolean success = true;
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            try {

                videoId = params[0].toString().trim();

                title = params[1].toString().trim();
                mediaType = params[2].toString();
                // Both labels are exactly eight characters long, which matches the substring
                // length used when comparing below.
                if (mediaType.equals("video")) {
                    formatLabel = "MP4 360p";
                } else {
                    formatLabel = "M4A 128a";
                }
                try {
                    org.jsoup.Connection connection = Jsoup.connect("https://video.genyt.net/" + videoId);
                    // Twenty seconds per request, since up to two pages may be fetched in one run.
                    connection.timeout(20000);
                    connection.userAgent(userAgent);
                    org.jsoup.nodes.Document doc;
                    doc = connection.get();

                    ArrayList<Element> links = doc.select("#videoinfo #viddownloads a");

                    // With two or more links the page is the download list itself and is searched
                    // directly.
                    if (links.size() > 1) {
                        for (Element link : links) {
                            // The text must be longer than eight characters, so a link whose text
                            // is exactly the label is skipped. For the text "MP4 360p (12 MB)" the
                            // first eight characters equal "MP4 360p", that href is taken and the
                            // loop stops.
                            if (link.text().length() > 8) {
                                if (link.text().substring(0, 8).equals(formatLabel)) {
                                    downloadUrl = link.attr("href").trim();
                                    break;
                                }
                            }
                        }
                    } else if (links.size() == 1) {
                        // A single link is treated as the way to the real list: it is fetched with
                        // the same timeout and user agent, and searched with the same selector and
                        // label.
                        org.jsoup.Connection connection2 = Jsoup.connect(links.get(0).attr("href"));
                        connection2.timeout(20000);
                        connection2.userAgent(userAgent);
                        org.jsoup.nodes.Document doc2 = connection2.get();
                        ArrayList<Element> links2 = doc2.select("#videoinfo #viddownloads a");
                        for (Element link : links2) {
                            if (link.text().length() > 8) {
                                if (link.text().substring(0, 8).equals(formatLabel)) {
                                    downloadUrl = link.attr("href").trim();
                                    break;
                                }
                            }
                        }
                    } else {
                        // An empty list ends the search with success false, which leads to the
                        // direct converter address in onPostExecute.
                        success = false;
                    }
                } catch (IOException e) {
                    success = false;
                }
            } catch (Exception e) {
                success = false;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            success = true;
            try {
                progressDialog = new ProgressDialog(getContext());
                progressDialog.setTitle("Preparing");
                progressDialog.setMessage("Please Wait..");
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Exception dd) {
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                progressDialog.dismiss();
            } catch (Exception dd) {
            }
            // A link is used only when success holds, the link is non-empty and it contains
            // "http". When no label matched, downloadUrl stays empty and the fallback runs even
            // though success is still true.
            if (success && !downloadUrl.equals("") && downloadUrl.contains("http")) {
                try {
                    if (mediaType.equals("play")) {
                        if(playerLocal.equals("yes")){
                            ((Activity_Main)getActivity()).openInExternalPlayer(downloadUrl);
                        }else{
                            ((Activity_Main)getActivity()).play(downloadUrl);
                        }
                    } else if(mediaType.equals("video")){
                        ((Activity_Main)getActivity()).downloadVideo(downloadUrl, title);
                    } else {
                        ((Activity_Main)getActivity()).downloadAudio(downloadUrl, title);
                    }
                } catch (Exception tt) {
                }
            } else {
                // The fallback does not depend on playerLocal, and it downloads even when the mode
                // was "play".
                if (mediaType.equals("video")) {
                    ((Activity_Main)getActivity()).downloadVideo("https://mp3fy.com/yr/" + videoId + "/video", title);
                } else {
                    ((Activity_Main)getActivity()).downloadAudio("https://mp3fy.com/yp/" + videoId + "/mp3", title);
                }
            }

        }
    }

    /**
     * Fetches a converter page, sending a fixed referer header, and scans its table links for an
     * href that contains formatHint. Success needs at least two links and a match. Otherwise mode
     * "video" falls back to GenytTask and every other mode to SaveMediaTask.
     */
    private class VidLoaderTask extends AsyncTask<String, Void, String> {
        String title = "", videoId = "", mediaType = "audio", downloadUrl = "", formatHint = "";
        boolean success = true;
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            try {

                videoId = params[0].toString().trim();

                title = params[1].toString().trim();
                mediaType = params[2].toString();
                // The hint is a path fragment of the wanted link: an mp4 form for video and an mp3
                // form at 128 for everything else.
                if (mediaType.equals("video")) {
                    formatHint = "mp4/18/";
                } else {
                    formatHint = "mp3/128/";
                }
                try {
                    org.jsoup.Connection connect = Jsoup.connect("https://vid-loader.com/api/custom/mp3/" + videoId);
                    connect.header("referer", "https://goytd.com/");
                    // Fifteen seconds for the single page request.
                    connect.timeout(15000);
                    connect.userAgent(userAgent);
                    org.jsoup.nodes.Document doc;
                    doc = connect.get();

                    ArrayList<Element> links = doc.select("tbody tr td a");
                    // A page with only one link is treated as failure without being inspected.
                    if (links.size() > 1) {
                        for (Element link : links) {
                            // downloadUrl takes each href in turn and success tracks the latest
                            // one. With hrefs A (no match) then B (match), the loop stops at B
                            // with success true; with no match, downloadUrl keeps the last href
                            // and success is false, so onPostExecute falls back.
                            downloadUrl = link.attr("href").trim();
                            if (downloadUrl.contains(formatHint)) {
                                success = true;
                                break;
                            }
                            success = false;
                        }
                    } else {
                        success = false;
                    }
                } catch (IOException e) {
                    success = false;
                }
            } catch (Exception e) {
                success = false;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            success = true;
            try {
                progressDialog = new ProgressDialog(getContext());
                progressDialog.setTitle("Preparing");
                progressDialog.setMessage("Please Wait..");
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Exception dd) {
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                progressDialog.dismiss();
            } catch (Exception dd) {
            }
            // Both success and an absolute link are required before Activity_Main is called.
            if (success && !downloadUrl.equals("") && downloadUrl.contains("http")) {
                try {
                    if (mediaType.equals("play")) {
                        if(playerLocal.equals("yes")){
                            ((Activity_Main)getActivity()).openInExternalPlayer(downloadUrl);
                        }else{
                            ((Activity_Main)getActivity()).play(downloadUrl);
                        }
                    } else if(mediaType.equals("video")){
                        ((Activity_Main)getActivity()).downloadVideo(downloadUrl, title);
                    } else {
                        ((Activity_Main)getActivity()).downloadAudio(downloadUrl, title);
                    }
                } catch (Exception tt) {
                }
            } else {
                // Video requests go to the page scraper, and all others to the two-step job API.
                if (mediaType.equals("video")) {
                    new GenytTask().execute(new String[]{videoId, title, mediaType});
                } else {
                    new SaveMediaTask().execute(new String[]{videoId, title, mediaType});
                }
            }

        }
    }

    /**
     * Posts the video id to a conversion API, reads resource.taskName from the JSON reply and
     * builds a storage URL from it with an mp3 file name. No further request is made before the
     * URL is used. Mode "play" plays it or opens it externally, and any other mode downloads it as
     * audio. A failure, or a URL without "http", falls back to VidLoaderTask.
     */
    private class OnlineVideoConverterTask extends AsyncTask<String, Void, String> {
        String title = "", videoId = "", mediaType = "audio", apiUrl = "", downloadUrl = "", taskName = "";
        boolean success = true;
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            try {

                PostFetcher fetcher = new PostFetcher();
                videoId = params[0].toString().trim();

                title = params[1].toString().trim();
                mediaType = params[2].toString();
                apiUrl = "https://onlinevideoconverter.pro/api/convert?converter=ffmpeg-mp3";
                String response = fetcher.postWatch("https://onlinevideoconverter.pro/api/convert?converter=ffmpeg-mp3", videoId);

                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        JSONObject obj2 = obj.getJSONObject("resource");
                        taskName = obj2.getString("taskName");
                        // The URL is formed locally from taskName; nothing here checks that the
                        // file behind it exists yet.
                        downloadUrl = "https://onlinevideoconverter.pro/api/storage/" + taskName + "?fileName=song.mp3";

                    } catch (JSONException e) {
                        success = false;
                    }
                } else {
                    success = false;
                }

            } catch (Exception e) {
                success = false;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            success = true;
            try {
                progressDialog = new ProgressDialog(getContext());
                progressDialog.setTitle("Preparing");
                progressDialog.setMessage("Please Wait..");
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Exception dd) {
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                progressDialog.dismiss();
            } catch (Exception dd) {
            }
            // The URL is built only on success and always starts with https, so in practice only a
            // failed request reaches the fallback.
            if (success && downloadUrl.contains("http")) {
                try {
                    if (mediaType.equals("play")) {
                        if(playerLocal.equals("yes")){
                            ((Activity_Main)getActivity()).openInExternalPlayer(downloadUrl);
                        }else{
                            ((Activity_Main)getActivity()).play(downloadUrl);
                        }
                    }else {
                        ((Activity_Main)getActivity()).downloadAudio(downloadUrl, title);
                    }
                } catch (Exception tt) {
                }
            } else {
                // The next resolver gets the same three parameters.
                new VidLoaderTask().execute(new String[]{videoId, title, mediaType});
            }
        }
    }

    /**
     * Two-step resolver: a POST with the video id and convertToken returns a jobid, then a GET
     * with that jobid returns dlurl. The second request follows the first right away, with no wait
     * or retry. Mode "play" plays the link or opens it externally, and any other mode downloads it
     * as audio. Any failure, or a link without "http", falls back to GenytTask.
     */
    private class SaveMediaTask extends AsyncTask<String, Void, String> {
        String title = "", videoId = "", mediaType = "audio", apiUrl = "", downloadUrl = "", jobId = "";
                boolean success = true;
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            try {

                PostFetcher fetcher = new PostFetcher();

                videoId = params[0].toString().trim();
                title = params[1].toString().trim();
                mediaType = params[2].toString();
                apiUrl = "https://api.savemedia.website/convert/";
                String response = fetcher.postConvert("https://api.savemedia.website/convert/", videoId, convertToken);

                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        // A reply without "jobid" throws JSONException, which marks failure before
                        // the second request is sent.
                        jobId = obj.getString("jobid");
                        HttpFetcher httpFetcher = new HttpFetcher();
                        // The job id goes into the query string of the follow-up request; a null
                        // reply or a missing dlurl also marks failure.
                        String response2 = httpFetcher.fetchJson("https://api.savemedia.website/convert/?jobid=" + jobId);
                        if (response2 != null) {
                            JSONObject obj2 = new JSONObject(response2);
                            downloadUrl = obj2.getString("dlurl");
                        } else {
                            success = false;
                        }

                    } catch (JSONException e) {
                        success = false;
                    }
                } else {
                    success = false;
                }

            } catch (Exception e) {
                success = false;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            success = true;
            try {
                progressDialog = new ProgressDialog(getContext());
                progressDialog.setTitle("Preparing");
                progressDialog.setMessage("Please Wait..");
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Exception dd) {
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                progressDialog.dismiss();
            } catch (Exception dd) {
            }
            // The fallback runs on any failure, including a dlurl that is not an absolute link.
            if (success && downloadUrl.contains("http")) {
                try {
                    if (mediaType.equals("play")) {
                        if(playerLocal.equals("yes")){
                            ((Activity_Main)getActivity()).openInExternalPlayer(downloadUrl);
                        }else{
                            ((Activity_Main)getActivity()).play(downloadUrl);
                        }
                    }else {
                        ((Activity_Main)getActivity()).downloadAudio(downloadUrl, title);
                    }
                } catch (Exception tt) {
                }
            } else {
                new GenytTask().execute(new String[]{videoId, title, mediaType});
            }
        }
    }

    /**
     * Resolves a video in two POSTs. The analyse reply is searched for a k__id assignment, and
     * that value is sent with format mp3 and quality 128 to the convert endpoint, whose reply is
     * searched for an anchor href. Both values are cut out of the reply text with regular
     * expressions and string stripping, not parsed as JSON or HTML. The single result goes into
     * resultUrls. For any mode except "video", a failure, an empty result or a link without "http"
     * falls back to Yt1sTask; for "video", onPostExecute starts nothing.
     */
    private class Y2mateTask extends AsyncTask<String, Void, String> {

        boolean success = true;
        String title, videoId, mediaType = "audio";
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {

            // resultUrls is shared with Youtube2ConvertTask, so a new list is made on each run.
            resultUrls = new ArrayList();
            resultUrls.clear();

            title = params[1].trim().toString();
            videoId = params[0].trim().toString();
            mediaType = params[2].toString();

            try {
                PostFetcher psf = new PostFetcher();
                String response, response2;

                response = psf.postY2mate("https://www.y2mate.com/mates/tr3/analyze/ajax", videoId);

                // The lazy .*? ends each match at the first semicolon after the marker; since
                // every find overwrites num, the last match wins.
                Matcher m2 = Pattern.compile("var k__id.*?;").matcher(response);
                String num = null;

                while (m2.find()) {
                    num = m2.group();
                }

                String pattern = "var k__id =";

                // Stripping turns a match such as var k__id = \"abc\"; into abc: first the prefix
                // goes, then the backslashes, the semicolon and the quotes, with trims in between.
                num = num.replaceAll(pattern, "").trim();
                // The string literal holds two backslashes, which as a regex matches one literal
                // backslash.
                String dd = "\\\\";

                num = num.replaceAll(dd, "").trim();
                pattern = ";";
                num = num.replaceAll(pattern, "").trim();
                pattern = "\"";
                num = num.replaceAll(pattern, "").trim();

                String k__id = num;
                response2 = null;

                // Only modes other than "video" ask for a conversion; for "video", response2 stays
                // null.
                if (!mediaType.equals("video")) {
                    response2 = psf.postFormat("https://www.y2mate.com/mates/tr3/convert", videoId, k__id, "mp3", "128");
                }

                // Again the last match wins; each match runs from a href= to the next rel.
                Matcher m = Pattern.compile("a href=.*?rel").matcher(response2);

                String urlLine = "";
                while (m.find()) {
                    urlLine = m.group();
                }

                // Example: a href=\"X\" rel becomes X once the prefix, rel, the backslashes and
                // the quotes are removed and the text is trimmed.
                String replacement = "a href=";
                urlLine = urlLine.replaceAll(replacement, "");
                replacement = "rel";
                urlLine = urlLine.replaceAll(replacement, "");
                replacement = "\\\\";
                urlLine = urlLine.replaceAll(replacement, "").trim();
                replacement = "\"";
                urlLine = urlLine.replaceAll(replacement, "").trim();

                // Exactly one entry is added, even when it is empty, so onPostExecute checks for
                // "http" and not only for size.
                resultUrls.add(urlLine);
            } catch (Exception e) {
                success = false;
            }
            return "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            success = true;
            try {
                progressDialog = ProgressDialog.show(getContext(), "Preparing", "Please Wait..");
            } catch (Exception tt) {
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                progressDialog.dismiss();
            } catch (Exception xx) {
            }
            // Any exception in either request ends here, and non-video modes move on to Yt1sTask.
            if (!success) {
                if (!mediaType.equals("video")) {
                    new Yt1sTask().execute(new String[]{videoId, title, mediaType});
                }
            } else {
                if (resultUrls.size() > 0) {
                    // A result without "http" is treated the same as a failure.
                    if(!resultUrls.get(0).toString().contains("http")){
                        if (!mediaType.equals("video")) {
                            new Yt1sTask().execute(new String[]{videoId, title, mediaType});
                        }
                    }else{
                    try {
                        // Only "play" and "audio" are acted on; playerLocal decides between the
                        // external player and the activity.
                        if (mediaType.equals("play")) {
                            if(playerLocal.equals("yes")){
                                ((Activity_Main)getActivity()).openInExternalPlayer(resultUrls.get(0).toString());
                            }else{
                                ((Activity_Main)getActivity()).play(resultUrls.get(0).toString());
                            }
                        } else if (mediaType.equals("audio")) {
                            ((Activity_Main)getActivity()).downloadAudio(resultUrls.get(0).toString(), title);
                        }
                    } catch (Exception xx) {
                    }
                 }
                } else {
                    if (!mediaType.equals("video")) {
                        new Yt1sTask().execute(new String[]{videoId, title, mediaType});
                    }
                }
            }
            // The superclass call comes after the dispatch, unlike most tasks here; AsyncTask's
            // own onPostExecute does nothing, so the order has no effect.
            super.onPostExecute(result);

        }
    }

    /**
     * Sends two POSTs, labelled "sec1" and "sec2" for PostFetcher. The first returns a links map,
     * and the k value is read at links.mp4.18 for mode "video" or at links.mp3.mp3128 otherwise.
     * The second sends that key and returns dlink. Mode "play" plays the link or opens it
     * externally, and anything else downloads it as audio. Any exception in either step, or a link
     * without "http", falls back to OnlineVideoConverterTask.
     */
    private class Yt1sTask extends AsyncTask<String, Void, String> {
        String title = "", videoId = "", mediaType = "audio", apiUrl = "", downloadUrl = "", key = "";
        boolean success = true;
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            try {

                PostFetcher fetcher = new PostFetcher();
                videoId = params[0].toString().trim();

                title = params[1].toString().trim();
                mediaType = params[2].toString();
                apiUrl = "https://yt1s.com/api/ajaxSearch/index";
                // convertToken goes with the first request; the second request sends the key read
                // from the first reply in its place.
                String response = fetcher.postQuery("sec1", "https://yt1s.com/api/ajaxSearch/index", videoId, convertToken);

                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        // A reply without the requested format path throws JSONException, which
                        // marks failure.
                        if(mediaType.equals("video")){
                            key = obj.getJSONObject("links").getJSONObject("mp4").getJSONObject("18").getString("k").toString();
                        }else{
                            key = obj.getJSONObject("links").getJSONObject("mp3").getJSONObject("mp3128").getString("k").toString();
                        }
                         // The second request runs inside the same try, so its failure also sets
                         // success to false.
                         String response2 = fetcher.postQuery("sec2", "https://yt1s.com/api/ajaxConvert/convert?", videoId, key);
                         JSONObject obj2=new JSONObject(response2);
                         downloadUrl=obj2.getString("dlink");

                    } catch (JSONException e) {
                        success = false;
                    }
                } else {
                    success = false;
                }

            } catch (Exception e) {
                success = false;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            success = true;
            try {
                progressDialog = new ProgressDialog(getContext());
                progressDialog.setTitle("Preparing");
                progressDialog.setMessage("Please Wait..");
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Exception dd) {
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                progressDialog.dismiss();
            } catch (Exception dd) {
            }
            if (success && downloadUrl.contains("http")) {
                try {
                    if (mediaType.equals("play")) {
                        if(playerLocal.equals("yes")){
                            ((Activity_Main)getActivity()).openInExternalPlayer(downloadUrl);
                        }else{
                            ((Activity_Main)getActivity()).play(downloadUrl);
                        }
                    }else {
                        ((Activity_Main)getActivity()).downloadAudio(downloadUrl, title);
                    }
                } catch (Exception tt) {
                }
            } else {
                new OnlineVideoConverterTask().execute(new String[]{videoId, title, mediaType});
            }
        }
    }
    
    /**
     * Paging task for site "5". It fetches one result page through a search proxy and extracts
     * results from the embedded script data with the same regex steps as ElexusSearchTask. Items
     * are gathered in pageItems off the main thread and appended to videoItems in onPostExecute,
     * where loading is cleared and the current adapter notified. No channel filter is applied and
     * there is no fallback; any error just gives an empty page.
     */
    class ScrapeSearchTask extends AsyncTask<String, Void, String> {
        // filled in the background, added to the shown list on the main thread
        final ArrayList<MediaInfo> pageItems = new ArrayList<>();

        @Override
        protected String doInBackground(String... params) {
            try {
                org.jsoup.Connection connection = Jsoup.connect("http://search-proxy.example/gotoyt.php?search_query=" + params[0] + "&page=" + params[1]);
                connection.timeout(10000);

                org.jsoup.nodes.Document doc = connection.get();
                ArrayList<Element> scripts = doc.select("script");
                String s = "";
                // Scans the script elements until one holds a known marker. When none does, s
                // keeps the data of the last script and is parsed anyway, usually yielding no
                // matches.
                for (Element script : scripts) {
                    s = script.data();
                   if(s.contains(searchMarker) || s.contains("window[\"ytInitialData\"]")|| s.contains("var ytInitialData")){
                         break;
                     }
                }
                
                // Each lazy match spans one result, from its videoRenderer key to the first
                // viewCountText after it, so the field searches below stay inside that result.
                // Without DOTALL the dot does not cross line breaks, so a result spread over
                // several lines is not matched.
                Matcher m = Pattern.compile("videoRenderer.*?viewCountText").matcher(s);
                String videoId;
                String title;
                String duration;
                while (m.find()) {
                    String match = m.group();

                    // Takes the first videoId in the result: videoId\":\"abc123\", becomes abc123
                    // once the key, the quotes and the comma are removed.
                    Matcher m2 = Pattern.compile("videoId.*?,").matcher(match);
                    if (m2.find()) {
                        String n = m2.group();
                        videoId = n.replaceAll("videoId\":", "").replaceAll("\"", "").replaceAll(",", "");
                    } else {
                        videoId = "";
                    }

                    // The title is the first text value in the result, cut at the next comma. For
                    // text\":\"Song\"}], the key, brackets, braces, commas and quotes are stripped
                    // to leave Song; a title that holds a comma keeps only the part before it.
                    Matcher m5 = Pattern.compile("text\":.*?,").matcher(match);
                    if (m5.find()) {
                        title = m5.group();
                        title = title.replaceAll("text\":", "").replaceAll("[\\{\\}\\]\\,\\[]", "").replaceAll("\"", "");

                    } else {
                        title = "";
                    }

                    // The duration is the first simpleText preceded by a comma:
                    // ,\"simpleText\":\"3:45\"}, gives 3:45.
                    Matcher m7 = Pattern.compile(",\"simpleText\":.*?,").matcher(match);
                    if (m7.find()) {
                        duration = m7.group();
                        duration = duration.replaceAll(",\"simpleText\":", "").replaceAll("[\\{\\}\\]\\,\\[]", "").replaceAll("\"", "");
                    } else {
                        duration = "";
                    }

                    // The thumbnail address is derived from the id, so an empty id still gives an
                    // item, and tapping that item does nothing.
                    pageItems.add(new MediaInfo(
                            title,
                            videoId,
                            "https://i.ytimg.com/vi/"+videoId.trim()+"/hqdefault.jpg",
                            duration,
                            downloadMode,
                            downloadAudio,
                            country
                    ));
                }
            }
            catch(Exception ex){}
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            // loading is cleared even when the page failed, so the next scroll tries again, with
            // page already advanced past the failed number.
            loading=false;
            // Items are appended on the main thread here, after the background work is done.
            videoItems.addAll(pageItems);
            if(videoItems.size()>0) {
            try{
                // Only the adapter set by a first-page task is notified; when none exists yet, the
                // exception is swallowed.
                recyclerView.getAdapter().notifyDataSetChanged();
                } catch(Exception ee){}
            }
            // The bar was made visible by the scroll listener before this task started.
            progressBar.setVisibility(View.GONE);

            super.onPostExecute(result);
        }
    }
    
    /**
     * First-page task for site "5", using the same proxy and parsing as ScrapeSearchTask with the
     * page fixed at 1. Here success is set to true only when an exception is caught, so it marks a
     * failure. With results and no exception, a new adapter is installed. Otherwise searchSite
     * becomes "1" and YoutubeFilteredSearchTask runs, which also changes the paging task used by
     * later scrolls.
     */
    class ElexusSearchTask extends AsyncTask<String, Void, String> {

        boolean success = false;
        /**
         * Copy of the query, kept for the fallback search started in onPostExecute.
         */
        String query = "";

        @Override
        protected String doInBackground(String... params) {
            // A new list replaces videoItems at the start, so results of the previous search are
            // never mixed in; the new list is shown only once onPostExecute builds an adapter on
            // it.
            videoItems = new ArrayList<>();
            videoItems.clear();
            try {
                query = params[0];
                org.jsoup.Connection connection = Jsoup.connect("http://search-proxy.example/gotoyt.php?search_query=" + params[0] + "&page=" + "1");
                connection.timeout(10000);

                org.jsoup.nodes.Document doc = connection.get();
                ArrayList<Element> scripts = doc.select("script");
                String s = "";
                for (Element script : scripts) {
                   s = script.data();
                   if(s.contains(searchMarker) || s.contains("window[\"ytInitialData\"]")|| s.contains("var ytInitialData")){
                         break;
                     }
                }

                Matcher m = Pattern.compile("videoRenderer.*?viewCountText").matcher(s);
                String videoId;
                String title;
                String duration;
                        while (m.find()) {
                     String match = m.group();

                    Matcher m2 = Pattern.compile("videoId.*?,").matcher(match);
                    if (m2.find()) {
                        String n = m2.group();
                        videoId = n.replaceAll("videoId\":", "").replaceAll("\"", "").replaceAll(",", "");
                    } else {
                        videoId = "";
                    }
                    
                    Matcher m5 = Pattern.compile("text\":.*?,").matcher(match);
                    if (m5.find()) {
                        title = m5.group();
                        title = title.replaceAll("text\":", "").replaceAll("[\\{\\}\\]\\,\\[]", "").replaceAll("\"", "");
                       
                    } else {
                        title = "";
                    }

                    Matcher m7 = Pattern.compile(",\"simpleText\":.*?,").matcher(match);
                    if (m7.find()) {
                        duration = m7.group();
                        duration = duration.replaceAll(",\"simpleText\":", "").replaceAll("[\\{\\}\\]\\,\\[]", "").replaceAll("\"", "");
                    } else {
                        duration = "";
                    }

                    videoItems.add(new MediaInfo(
                            title,
                            videoId,
                            "https://i.ytimg.com/vi/"+videoId.trim()+"/hqdefault.jpg",
                            duration,
                            downloadMode,
                            downloadAudio,
                            country
                    ));
                }
            } catch (Exception ex) {
                // Any failure, from the network to the regex steps, sets this flag and leads to
                // the fallback, even when some items were already added.
                success = true;
            }
            return "";
        }

        @Override
        protected void onPreExecute() {
            try {
                // Reuses the single fragment dialog created in onCreateView.
                progressDialog.setMessage("Loading...");
                progressDialog.show();
            } catch (Exception tr) {
            }

            success = false;
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                progressDialog.dismiss();
            } catch (Exception tt) {
            }

            // Items are shown only when some were found and nothing threw.
            if (videoItems.size() > 0 && !success) {
                try {
                    SearchResultsAdapter adapter = new SearchResultsAdapter(getActivity(), videoItems, itemListener);
                    recyclerView.setAdapter(adapter);
                } catch (Exception x) {
                }
            } else {
                // The switch to "1" persists for this fragment, so later searches and scrolls use
                // the default tasks as well.
                searchSite = "1";
                new YoutubeFilteredSearchTask().execute(new String[]{query});
            }

            super.onPostExecute(result);
        }
    }       
    
    /**
     * Paging task for site "4". It parses the results page markup, the div.yt-lockup blocks,
     * rather than embedded script data. Only blocks whose title link contains /watch?v= become
     * items, and the duration comes from span.video-time. An IOException leaves the page empty;
     * loading is still cleared in onPostExecute.
     */
    class YoutubeSearchTask extends AsyncTask<String, Void, String> {
        // filled in the background, added to the shown list on the main thread
        final ArrayList<MediaInfo> pageItems = new ArrayList<>();

        @Override
        protected String doInBackground(String... params) {
            try {
                org.jsoup.Connection connection = Jsoup.connect("https://youtube.com/results?search_query=" + params[0] + "&page=" + params[1]);
                connection.timeout(10000);

                org.jsoup.nodes.Document doc = connection.get();

                ArrayList<Element> list = doc.select("div.yt-lockup");
                for (Element item : list) {
                    String p = item.select("div.yt-lockup-content h3 a").attr("href");
                    // Links of other kinds, such as channels or playlists, lack /watch?v= and are
                    // skipped.
                    if (p.trim().contains("/watch?v=")) {
                        String dur = item.select("span.video-time").text();
                        // For /watch?v=abc&list=xyz the prefix is removed and splitting on & keeps
                        // abc, so extra parameters never reach the id or the thumbnail address.
                        if (p.trim().contains("&")) {
                            String vie = p.trim().replace("/watch?v=", "");
                            String[] ids = vie.split("&");
                            pageItems.add(new MediaInfo(
                                    item.select(".yt-lockup-title > a[title]").attr("title"),
                                    ids[0].replace("&amp", "").trim(),
                                    "https://i.ytimg.com/vi/"+ids[0].replace("&amp", "").trim()+"/hqdefault.jpg",
                                    dur.trim(),
                                    downloadMode,
                                    downloadAudio,
                                    country
                            ));
                        } else {
                            // With no extra parameters, the id is the href with the /watch?v=
                            // prefix removed.
                            pageItems.add(new MediaInfo(
                                    item.select(".yt-lockup-title > a[title]").attr("title"),
                                    p.trim().replace("/watch?v=", ""),
                                    "https://i.ytimg.com/vi/"+p.trim().replace("/watch?v=", "")+"/hqdefault.jpg",
                                    dur.trim(),
                                    downloadMode,
                                    downloadAudio,
                                    country
                            ));
                        }
                    }

                }

            } catch (IOException e) {
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            // Same closing steps as the other paging tasks: clear loading, append, notify, hide
            // the bar.
            loading=false;
            videoItems.addAll(pageItems);
            if(videoItems.size()>0) {
            try{
                recyclerView.getAdapter().notifyDataSetChanged();
                } catch(Exception ee){}
            }
            progressBar.setVisibility(View.GONE);

            super.onPostExecute(result);
        }
    }
    /**
     * First-page task for site "4", parsing the same markup as YoutubeSearchTask into a fresh
     * videoItems. If the main request throws an IOException, the same query is sent to a mirror
     * host; if that also fails, searchSite becomes "1". With no results, onPostExecute sets
     * searchSite to "1" but starts no other search, so the next search uses
     * YoutubeFilteredSearchTask.
     */
    class YoutubeSearchFallbackTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // The list is replaced before the request, so a failed search leaves it empty and the
            // old adapter keeps its own list.
            videoItems = new ArrayList<>();
            videoItems.clear();
            try {
                org.jsoup.Connection connection = Jsoup.connect("https://youtube.com/results?search_query=" + params[0] + "&page=" + "1");
                connection.timeout(10000);
                org.jsoup.nodes.Document doc = connection.get();

                ArrayList<Element> list = doc.select("div.yt-lockup");
                for (Element item : list) {
                    String p = item.select("div.yt-lockup-content h3 a").attr("href");
                    if (p.trim().contains("/watch?v=")) {
                        String dur = item.select("span.video-time").text();
                        if (p.trim().contains("&")) {
                            String vie = p.trim().replace("/watch?v=", "");
                            String[] ids = vie.split("&");
                            videoItems.add(new MediaInfo(
                                    item.select(".yt-lockup-title > a[title]").attr("title"),
                                    ids[0].replace("&amp", "").trim(),
                                    "https://i.ytimg.com/vi/"+ids[0].replace("&amp", "").trim()+"/hqdefault.jpg",
                                    dur.trim(),
                                    downloadMode,
                                    downloadAudio,
                                    country
                            ));

                        } else {
                            videoItems.add(new MediaInfo(
                                    item.select(".yt-lockup-title > a[title]").attr("title"),
                                    p.trim().replace("/watch?v=", ""),
                                    "https://i.ytimg.com/vi/"+p.trim().replace("/watch?v=", "")+"/hqdefault.jpg",
                                    dur.trim(),
                                    downloadMode,
                                    downloadAudio,
                                    country
                            ));
                        }
                    }
                }

            } catch (IOException ex) {
                // The mirror is asked only after a network error from the main host; a page that
                // loads with no results is not retried.
                try {
                    org.jsoup.Connection connection = Jsoup.connect("https://mirror.example/results?search_query=" + params[0] + "&page=" + "1");
                    connection.timeout(10000);
                        org.jsoup.nodes.Document doc = connection.get();
                    ArrayList<Element> list = doc.select("div.yt-lockup");
                    for (Element item : list) {
                        String p = item.select("div.yt-lockup-content h3 a").attr("href");
                        if (p.trim().contains("/watch?v=")) {
                            String dur = item.select("span.video-time").text();
                            if (p.trim().contains("&")) {
                                String vie = p.trim().replace("/watch?v=", "");
                                String[] ids = vie.split("&");
                                videoItems.add(new MediaInfo(
                                        item.select(".yt-lockup-title > a[title]").attr("title"),
                                        ids[0].replace("&amp", "").trim(),
                                        "https://i.ytimg.com/vi/"+ids[0].replace("&amp", "").trim()+"/hqdefault.jpg",
                                        dur.trim(),
                                        downloadMode,
                                        downloadAudio,
                                        country
                                ));

                            } else {
                                videoItems.add(new MediaInfo(
                                        item.select(".yt-lockup-title > a[title]").attr("title"),
                                        p.trim().replace("/watch?v=", ""),
                                        "https://i.ytimg.com/vi/"+p.trim().replace("/watch?v=", "")+"/hqdefault.jpg",
                                        dur.trim(),
                                        downloadMode,
                                        downloadAudio,
                                        country
                                ));
                            }
                        }
                    }
                } catch (Exception rr) {
                    // A second failure switches the search back end to the default for the rest of
                    // this fragment's life.
                    searchSite = "1";
                }
            }

            return "";
        }

        @Override
        protected void onPreExecute() {
            try {
                progressDialog.setMessage("Loading...");
                progressDialog.show();
            } catch (Exception tr) {
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }

            // Any results, from the main host or the mirror, get a new adapter.
            if (videoItems.size() > 0) {
                try {
                    SearchResultsAdapter adapter = new SearchResultsAdapter(getActivity(), videoItems, itemListener);
                    recyclerView.setAdapter(adapter);
                } catch (Exception x) {
                }
            } else {
                // No further search is started here; the reset only affects later searches and
                // scrolls.
                searchSite = "1";
            }
            super.onPostExecute(result);
        }
    }
    /**
     * Paging task for site "1". It fetches a results page with HttpFetcher.fetchHtml, finds the
     * script holding the embedded result data, and applies the channel filter before extracting
     * fields, so results from listed channels never reach pageItems. Parsing matches
     * YoutubeFilteredSearchTask. Errors are swallowed and give an empty page.
     */
    class YoutubeSearchJsonTask extends AsyncTask<String, Void, String> {
        // filled in the background, added to the shown list on the main thread
        final ArrayList<MediaInfo> pageItems = new ArrayList<>();

        @Override
        protected String doInBackground(String... params) {

            try {
                HttpFetcher httpFetcher = new HttpFetcher();
                // This local page shadows the fragment's page counter; the page number arrives as
                // params[1].
                String page = httpFetcher.fetchHtml("https://youtube.com/results?search_query=" + params[0] + "&page=" + params[1]);
                Element doc = Jsoup.parse(page);
                ArrayList<Element> scripts = doc.select("script");
                String s = "";
                for (Element script : scripts) {
                   s = script.data();
                   if(s.contains(searchMarker) || s.contains("window[\"ytInitialData\"]")|| s.contains("var ytInitialData")){
                         break;
                     }
                }

                Matcher m = Pattern.compile("videoRenderer.*?viewCountText").matcher(s);
                String videoId;
                String title;
                String duration;
                String channelName;
                while (m.find()) {
                    String match = m.group();
                    // The channel name is the first text value inside the longBylineText part, cut
                    // at its first comma and stripped like the title; a result without a byline
                    // gets an empty name.
                    Matcher m4 = Pattern.compile("longBylineText\":.*?,").matcher(match);
                    if (m4.find()) {
                        String byline = m4.group();
                        Matcher m5 = Pattern.compile("text\":.*?,").matcher(byline);
                        if (m5.find()) {
                            channelName = m5.group();
                            channelName = channelName.replaceAll("text\":", "").replaceAll("[\\{\\}\\]\\,\\[]", "").replaceAll("\"", "");
                        } else {
                            channelName = "";
                        }
                    } else {
                        channelName = "";
                    }

                    // Filtering comes before field extraction, so a result from a listed channel
                    // needs no further regex work and adds nothing to the page.
                    if (!isInChannelList(channelName)) {
                        Matcher m2 = Pattern.compile("videoId.*?,").matcher(match);
                        if (m2.find()) {
                            String n = m2.group();
                            videoId = n.replaceAll("videoId\":", "").replaceAll("\"", "").replaceAll(",", "");
                        } else {
                            videoId = "";
                        }

                        // The title search runs over the whole result, not over the byline, so it
                        // takes the first text value of the result.
                        Matcher m5 = Pattern.compile("text\":.*?,").matcher(match);
                        if (m5.find()) {
                            title = m5.group();
                            title = title.replaceAll("text\":", "").replaceAll("[\\{\\}\\]\\,\\[]", "").replaceAll("\"", "");
                        } else {
                            title = "";
                        }

                        Matcher m7 = Pattern.compile(",\"simpleText\":.*?,").matcher(match);
                        if (m7.find()) {
                            duration = m7.group();
                            duration = duration.replaceAll(",\"simpleText\":", "").replaceAll("[\\{\\}\\]\\,\\[]", "").replaceAll("\"", "");
                        } else {
                            duration = "";
                        }

                        pageItems.add(new MediaInfo(
                                title,
                                videoId,
                                "https://i.ytimg.com/vi/"+videoId.trim()+"/hqdefault.jpg",
                                duration,
                                downloadMode,
                                downloadAudio,
                                country
                        ));
                    }
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            // loading is cleared whether or not the page produced items.
            loading=false;
            videoItems.addAll(pageItems);
            if(videoItems.size()>0) {
            try{
                recyclerView.getAdapter().notifyDataSetChanged();
                } catch(Exception ee){}
            }
            progressBar.setVisibility(View.GONE);

            super.onPostExecute(result);
        }
    }
    /**
     * Default first-page task, for site "1" and any unknown value. It uses the same fetch, script
     * selection, channel filter and field extraction as YoutubeSearchJsonTask, but fills a new
     * videoItems. Success needs at least one kept result and no exception. Otherwise Hd9SearchTask
     * runs with the same query and may in turn start InvidiousSearchFallbackTask, so an empty
     * search can pass through three back ends before it stops.
     */
    class YoutubeFilteredSearchTask extends AsyncTask<String, Void, String> {

        /**
         * Set when any step in doInBackground throws; checked together with the result count in
         * onPostExecute.
         */
        boolean failed = false;
        /**
         * Copy of the query, kept so the fallback in onPostExecute searches for the same text.
         */
        String query = "";

        @Override
        protected String doInBackground(String... params) {
            // The list is replaced before the request, so results of the earlier search are never
            // mixed in.
            videoItems = new ArrayList<>();
            videoItems.clear();
            try {
                query = params[0];
                HttpFetcher httpFetcher = new HttpFetcher();
                String page = httpFetcher.fetchHtml("https://youtube.com/results?search_query=" + params[0] + "&page=" + "1");
                Element doc = Jsoup.parse(page);

                ArrayList<Element> scripts = doc.select("script");
                String s = "";
                for (Element script : scripts) {
                   s = script.data();
                   if(s.contains(searchMarker) || s.contains("window[\"ytInitialData\"]")|| s.contains("var ytInitialData")){
                         break;
                     }
                }

                Matcher m = Pattern.compile("videoRenderer.*?viewCountText").matcher(s);
                String videoId;
                String title;
                String duration;
                String channelName;
                while (m.find()) {
                    String match = m.group();
                    Matcher m4 = Pattern.compile("longBylineText\":.*?,").matcher(match);
                    if (m4.find()) {
                        String byline = m4.group();
                        Matcher m5 = Pattern.compile("text\":.*?,").matcher(byline);
                        if (m5.find()) {
                            channelName = m5.group();
                            channelName = channelName.replaceAll("text\":", "").replaceAll("[\\{\\}\\]\\,\\[]", "").replaceAll("\"", "");
                        } else {
                            channelName = "";
                        }
                    } else {
                        channelName = "";
                    }

                    if (!isInChannelList(channelName)) {
                        Matcher m2 = Pattern.compile("videoId.*?,").matcher(match);
                        if (m2.find()) {
                            String n = m2.group();
                            videoId = n.replaceAll("videoId\":", "").replaceAll("\"", "").replaceAll(",", "");
                        } else {
                            videoId = "";
                        }

                        Matcher m5 = Pattern.compile("text\":.*?,").matcher(match);
                        if (m5.find()) {
                            title = m5.group();
                            title = title.replaceAll("text\":", "").replaceAll("[\\{\\}\\]\\,\\[]", "").replaceAll("\"", "");
                        } else {
                            title = "";
                        }

                        Matcher m7 = Pattern.compile(",\"simpleText\":.*?,").matcher(match);
                        if (m7.find()) {
                            duration = m7.group();
                            duration = duration.replaceAll(",\"simpleText\":", "").replaceAll("[\\{\\}\\]\\,\\[]", "").replaceAll("\"", "");
                        } else {
                            duration = "";
                        }

                        videoItems.add(new MediaInfo(
                                title,
                                videoId,
                                "https://i.ytimg.com/vi/"+videoId.trim()+"/hqdefault.jpg",
                                duration,
                                downloadMode,
                                downloadAudio,
                                country
                        ));
                    }
                }
            } catch (Exception ex) {
                // Results already collected before the exception are discarded, because
                // onPostExecute falls back whenever this flag is set.
                failed = true;
            }

            return "";
        }

        @Override
        protected void onPreExecute() {
            try {
                progressDialog.setMessage("Loading...");
                progressDialog.show();
                failed = false;
            } catch (Exception tr) {
            }

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                progressDialog.dismiss();
            } catch (Exception tt) {
            }

            // A search whose results all come from listed channels also ends up empty here and
            // falls back.
            if (videoItems.size() > 0 && !failed) {
                try {
                    SearchResultsAdapter adapter = new SearchResultsAdapter(getActivity(), videoItems, itemListener);
                    recyclerView.setAdapter(adapter);
                } catch (Exception x) {
                }
            } else {
                // The fallback keeps searchSite unchanged, so paging after a fallback result still
                // uses the site "1" paging task.
                new Hd9SearchTask().execute(new String[]{query});
            }

            super.onPostExecute(result);
        }
    }
    /**
     * Paging task for site "2". It scrapes the search page at invidiousUrl for links inside
     * div.h-box paragraphs and keeps those whose href contains watch?v=. A relative href
     * /watch?v=abc gives the id abc. Thumbnails are built from invidiousUrl and the id, and
     * duration is the fixed text "0" because the page is not read for it.
     */
    class InvidiousSearchTask extends AsyncTask<String, Void, String> {
        // filled in the background, added to the shown list on the main thread
        final ArrayList<MediaInfo> pageItems = new ArrayList<>();

        @Override
        protected String doInBackground(String... params) {

            try {
                // The page number comes from the scroll listener as params[1].
                org.jsoup.Connection connection = Jsoup.connect(invidiousUrl + "search?q=" + params[0] + "&page=" + params[1]);
                connection.timeout(10000);
                connection.userAgent(userAgent);
                org.jsoup.nodes.Document doc = connection.get();
                ArrayList<Element> list = doc.select("div.h-box p a");
                for (Element item : list) {
                    if (item.attr("href").contains("watch?v=")) {
                        String title = item.text();
                        // Both prefix removals are applied to every href; an href that matches
                        // neither keeps its full text as the id.
                        String id = item.attr("href").replace(invidiousUrl + "watch?", "").replace("/watch?v=", "");
                        String image = invidiousUrl + "vi/" + id + "/mqdefault.jpg";
                        pageItems.add(new MediaInfo(
                                title,
                                id,
                                image,
                                "0",
                                downloadMode,
                                downloadAudio,
                                country
                        ));
                    }
                }

            } catch (IOException e) {
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            // loading is cleared first, so a failed page does not block later scrolls.
            loading=false;
            videoItems.addAll(pageItems);
            if(videoItems.size()>0) {
            try{
                recyclerView.getAdapter().notifyDataSetChanged();
                } catch(Exception ee){}
            }
            progressBar.setVisibility(View.GONE);

            super.onPostExecute(result);
        }
    }
    /**
     * First-page task for site "2", and the last step of the chain after YoutubeFilteredSearchTask
     * and Hd9SearchTask. On an IOException it sends the same request once more; a second failure
     * sets searchSite to "1". With no results, onPostExecute also sets searchSite to "1" and
     * starts no other search.
     */
    class InvidiousSearchFallbackTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            videoItems = new ArrayList<>();
            videoItems.clear();
            try {
                // No page parameter is sent, so the service returns its first page.
                org.jsoup.Connection connection = Jsoup.connect(invidiousUrl + "search?q=" + params[0]);
                connection.timeout(10000);
                connection.userAgent(userAgent);
                org.jsoup.nodes.Document doc = connection.get();
                ArrayList<Element> list = doc.select("div.h-box p a");
                for (Element item : list) {
                    if (item.attr("href").contains("watch?v=")) {
                        String title = item.text();
                        String id = item.attr("href").replace(invidiousUrl + "watch?", "").replace("/watch?v=", "");
                        String image = invidiousUrl + "vi/" + id + "/mqdefault.jpg";
                        videoItems.add(new MediaInfo(
                                title,
                                id,
                                image,
                                "0",
                                downloadMode,
                                downloadAudio,
                                country
                        ));
                    }
                }

            } catch (IOException ex) {
                // The retry repeats exactly the same request with the same timeout and user agent.
                try {
                    org.jsoup.Connection connection = Jsoup.connect(invidiousUrl + "search?q=" + params[0]);
                    connection.timeout(10000);
                    connection.userAgent(userAgent);
                    org.jsoup.nodes.Document doc = connection.get();
                    ArrayList<Element> list = doc.select("div.h-box p a");
                    for (Element item : list) {
                        if (item.attr("href").contains("watch?v=")) {
                            String title = item.text();
                            String id = item.attr("href").replace(invidiousUrl + "watch?", "").replace("/watch?v=", "");
                            String image = invidiousUrl + "vi/" + id + "/mqdefault.jpg";
                            videoItems.add(new MediaInfo(
                                    title,
                                    id,
                                    image,
                                    "0",
                                    downloadMode,
                                    downloadAudio,
                                    country
                            ));
                        }
                    }
                } catch (Exception rr) {
                    // After the second failure the default back end is used for later searches.
                    searchSite = "1";
                }
            }

            return "";
        }

        @Override
        protected void onPreExecute() {
            try {
                progressDialog.setMessage("Loading...");
                progressDialog.show();
            } catch (Exception tr) {
            }

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                progressDialog.dismiss();
            } catch (Exception tt) {
            }

            // Any result gets a new adapter on the fresh list.
            if (videoItems.size() > 0) {
                try {
                    SearchResultsAdapter adapter = new SearchResultsAdapter(getActivity(), videoItems, itemListener);
                    recyclerView.setAdapter(adapter);
                } catch (Exception x) {
                }
            } else {
                // This is where the chain of first-page fallbacks ends; nothing more is started.
                searchSite = "1";
            }

            super.onPostExecute(result);
        }
    }
    
    
    /**
     * First-page task for site "3", and the second step after YoutubeFilteredSearchTask. Spaces in
     * the query become hyphens in the page path, so "red song" becomes red-song. Each result image
     * yields one item: the title from its title attribute, and the id from data-src after removing
     * two fixed host prefixes and a /default.jpg or /mqdefault.jpg suffix. An empty result starts
     * InvidiousSearchFallbackTask. No paging listener exists for this site.
     */
    class Hd9SearchTask extends AsyncTask<String, Void, String> {

        /**
         * Copy of the query, kept for the fallback started in onPostExecute.
         */
        String query = "";

        @Override
        protected String doInBackground(String... params) {
            query = params[0];
            videoItems = new ArrayList<>();
            videoItems.clear();

            try {
                // Only spaces are replaced; other characters go into the path as they are.
                org.jsoup.Connection connection = Jsoup.connect("http://hd9.mobi/video/" + params[0].replace(" ", "-") + ".html");
                connection.timeout(10000);
                connection.userAgent(userAgent);
                org.jsoup.nodes.Document doc = connection.get();
                ArrayList<Element> list = doc.select("div.body_contents td img");

                for (Element item : list) {
                    // The id is what remains of data-src once the known host prefixes are removed;
                    // the thumbnail suffix is cut off when the item is built.
                    String id = item.attr("data-src").replace("//i1.wp.com/ytimg.googleusercontent.com/vi/", "").replace("//0i.getimg.xyz/v/", "");
                    videoItems.add(new MediaInfo(
                            item.attr("title"),
                            id.replace("/default.jpg", "").trim().replace("/mqdefault.jpg", "").trim(),
                            "https://" + item.attr("data-src"),
                            "0",
                            downloadMode,
                            downloadAudio,
                            country
                    ));
                }
            } catch (IOException e) {
                // An IOException switches searchSite to "1" for later searches, while the empty
                // list still leads to the fallback search below.
                searchSite = "1";
            }

            return "";
        }

        @Override
        protected void onPreExecute() {
            try {
                progressDialog.setMessage("Loading...");
                progressDialog.show();
            } catch (Exception tr) {
            }

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                progressDialog.dismiss();
            } catch (Exception tt) {
            }

            if(videoItems.size()>0) {
                try {
                    SearchResultsAdapter adapter = new SearchResultsAdapter(getContext(), videoItems, itemListener);
                    recyclerView.setAdapter(adapter);
                } catch (Exception x) {
                }
            } else {
                // An empty page continues with the Invidious fallback, which ends the chain.
                new InvidiousSearchFallbackTask().execute(new String[]{query});
            }

            super.onPostExecute(result);
        }
    }
    /**
     * Created in onCreateView and passed to every new SearchResultsAdapter; it routes row clicks
     * to playMedia.
     */
    private ResultCallback itemListener;
    /**
     * Shown by the scroll listener and hidden by each paging task when it finishes.
     */
    ProgressBar progressBar;
    /**
     * The list the current adapter shows. First-page tasks replace it and build a new adapter on
     * it; paging tasks append to it and notify the adapter.
     */
    public ArrayList<MediaInfo> videoItems;
    /**
     * Raw list shared by Y2mateTask and Youtube2ConvertTask; each replaces it in doInBackground
     * and reads its first element in onPostExecute.
     */
    ArrayList resultUrls;
    /**
     * The single dialog used by the first-page search tasks; the resolver tasks use dialogs of
     * their own.
     */
    ProgressDialog progressDialog;
    /**
     * Its adapter is swapped by each successful first-page search and notified by the paging
     * tasks.
     */
    RecyclerView recyclerView;
}
