/*
 * Hosts a search-and-download screen: the toolbar search box feeds queries through
 * handleSearchIntent to whatever SearchListener was registered, while a ViewPager shows one or two
 * tabs depending on the stored "dwn" preference. Other components call back into the activity
 * through play, openInExternalPlayer, downloadVideo and downloadAudio, which use the objects built
 * in initPlayer and the system DownloadManager. Preferences read in onCreate decide whether
 * UnityAds or the interstitial object drives ads, and interstitialCounter is shared by the search
 * menu and both download methods. The receiver registered in onCreate reacts only to the id stored
 * by the most recent enqueue, and onDestroy unregisters it.
 */
package com.lannerel.music.downloader.player.startapp;

import android.Manifest;
import android.app.DownloadManager;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import app.library.pager.LibraryPagerAdapter;
import app.library.pager.SearchFragment;

import androidx.core.view.MenuItemCompat;

import c.a.b.a.g1.t;
import c.a.b.a.g1.w;
import c.a.b.a.i1.d_2;
import c.a.b.a.i1.n;
import c.a.b.a.j1.g;
import c.a.b.a.j1.l;
import c.a.b.a.j1.q;
import c.a.b.a.j1.s;
import c.a.b.a.k1.i0;
import c.a.b.a.w0;
import c.a.b.a.y;

import app.library.util.ConnectivityChecker;
import app.library.util.SuggestionFetcher;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.e_2;
import com.google.android.gms.ads.o;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.lannerel.music.downloader.player.R;
import com.unity3d.ads.UnityAds;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import rating.AppRater;
import rating.RateCallback;

/**
 * Activity that owns the player, the pager and the ad state; other components reach it through the
 * SearchListener and RefreshListener setters and the public play and download methods.
 */
public class Activity_Main extends AppCompatActivity {
    private SearchListener searchListener;
    CoordinatorLayout coordinatorLayout;
    private g bandwidthMeter;
    private c.a.b.a.c1.j extractorsFactory;
    private l.a_2 dataSourceFactory;
    private q transferListener;
    private n trackSelector;
    private c.a.b.a.i1.j.b_2 trackSelectionFactory;
    /**
     * Id returned by the latest DownloadManager.enqueue; each new download overwrites it, so
     * downloadReceiver only reacts to the most recent one.
     */
    private long downloadId;
    SharedPreferences preferences;
    private String downloadSetting;
    private com.google.android.gms.ads.l interstitialAd;
    TabLayout tabLayout;
    ViewPager viewPager;
    private RefreshListener refreshListener;
    /**
     * Passed as the test flag to every UnityAds.initialize call.
     */
    boolean testMode = false;
    /**
     * Counts Unity ad opportunities; it is incremented only when UnityAds.isReady() is true.
     */
    int interstitialCounter = 0;
    e_2 adRequest;
    private w0 player;
    /**
     * Raw text of the last search, kept before URL encoding.
     */
    String lastQuery = "";
    private ConnectivityChecker connectivityChecker;
    private w mediaSource;
    /**
     * Overwritten in onCreate from the "unity_ads" and "firstads" preferences, which fall back to
     * these same values.
     */
    private String unityAdsSetting = "no";
    private String firstAdsSetting = "yes";
    PlayerView playerView;
    private String adUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    // AppRater keeps its callback weakly, so the activity holds it while it lives
    private RateCallback rateCallback;

    private boolean isReadPermissionGranted() {
        int result = androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
        if (result != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * The result depends only on WRITE_EXTERNAL_STORAGE: once it is granted, both paths after the
     * read check return true.
     */
    private boolean hasStoragePermission() {

        int result = androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (result == PackageManager.PERMISSION_GRANTED) {
            if (isReadPermissionGranted()) {
                return true;
            }
            return true;
        }
        return false;
    }

    private void hideKeyboard() {
        // The focused view supplies the window token; with nothing focused the keyboard is left
        // alone.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Builds the objects play() relies on: dataSourceFactory, extractorsFactory and player. Any
     * exception is swallowed, so later fields can stay null; play() then ends in its catch and
     * hands the url to openInExternalPlayer.
     */
    private void initPlayer() {
        try {
            bandwidthMeter = new q();
            extractorsFactory = new c.a.b.a.c1.e_2();
            trackSelectionFactory = new c.a.b.a.i1.b_2.d_2(bandwidthMeter);
            trackSelector = new d_2(this.trackSelectionFactory);
            final String USER_AGENT = "mediaPlayerSample";
            transferListener = new q();
            dataSourceFactory = new s(this, i0.a(this, USER_AGENT), transferListener);
            player = y.a(this, trackSelector);
        } catch (Exception e) {
        }
    }

    /**
     * Request code 1 is the one onRequestPermissionsResult matches.
     */
    private void requestStoragePermissions() {
        androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        }, 1);
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Falls back to -1 when the extra is missing.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,-1);
            // Only the latest enqueue is matched: if ids 5 and then 6 are enqueued, the completion
            // broadcast for 5 shows nothing.
            if(downloadId == id) {
                Snackbar.make(coordinatorLayout, "Download Completed", Snackbar.LENGTH_LONG)
                        .show();
                try{
                    Toast.makeText(Activity_Main.this,"Download Completed", Toast.LENGTH_SHORT).show();
                }catch (Exception ex) {
                }
            }
        }
    };

    /**
     * Creates a fresh interstitial object on every call and wires its n() callback to call this
     * method again, so each n() event starts a new cycle.
     */
    public void loadInterstitialAd() {
        try {

        interstitialAd = new com.google.android.gms.ads.l(this);
        interstitialAd.a(adUnitId);
            e_2.a_2 builder = new e_2.a_2();
            builder.b("YOUR_HASHED_TEST_DEVICE_ID");
            builder.b("INSERT_YOUR_HASHED_DEVICE_ID_HERE");
            adRequest = builder.a();
        // Load the next interstitial once the current one is closed
        interstitialAd.a(new com.google.android.gms.ads.c_2() {
            @Override
            public void n() {
                loadInterstitialAd();
            }
        });
        interstitialAd.a(adRequest);
    } catch (Exception ex) {
    }
    }

    public SearchListener getSearchListener() {
        return searchListener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main);
        // Reset on each creation, so with the counter at 0 the first ready Unity check shows an
        // ad.
        interstitialCounter=0;

        o.a(this, new com.google.android.gms.ads.a0.c_2() {
            @Override
            public void a(com.google.android.gms.ads.a0.b_2 initializationStatus) {
            }
        });
        try {
            // Asks for storage at startup; handleSearchIntent and the download methods check again
            // later and ask again when it is denied.
            if (!hasStoragePermission()) {
                requestStoragePermissions();
            }
        } catch (Exception ex) {
        }
        // Preferences are read before the player, ads and tabs are set up, because the ad branch
        // and the tab list below depend on them.
        preferences = getSharedPreferences("Mysharedprefences", MODE_PRIVATE);
        unityAdsSetting = preferences.getString("unity_ads", "no");
        firstAdsSetting = preferences.getString("firstads", "yes");
        downloadSetting = preferences.getString("dwn", "yes");
        connectivityChecker = new ConnectivityChecker(this);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        try {
            // Wrapped so a failed registration does not stop creation; the unregister in onDestroy
            // is wrapped the same way.
            registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        } catch (Exception ex) {

        }
        playerView = findViewById(R.id.andExoPlayerView);
        // Must run before any play() call, since play uses the player and factories built here.
        initPlayer();
        // Only one ad path is started: UnityAds when the preference is "yes", otherwise the
        // interstitial through loadInterstitialAd.
        if (unityAdsSetting.equals("yes")) {
            try {
                UnityAds.initialize(Activity_Main.this, "YOUR_UNITY_GAME_ID", testMode);
            } catch (Exception ex) {
                Toast.makeText(this, "Not Loaded UnityAds", Toast.LENGTH_SHORT).show();
            }
        } else {
            loadInterstitialAd();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        tabLayout = findViewById(R.id.tabs);

        // Tab titles are string resource ids handed to LibraryPagerAdapter; Search is always
        // first, which is why handleSearchIntent jumps to page 0.
        int[] tabs = new int[]{};
        if (downloadSetting.equals("yes")) {
            tabs = new int[]{
                    R.string.Search,
                    R.string.Library
            };
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabs = new int[]{
                    R.string.Search
            };
            // With a single tab the strip is hidden and the pager shows only the Search page.
            tabLayout.setVisibility(View.GONE);
        }

        LibraryPagerAdapter adapter = new LibraryPagerAdapter(Activity_Main.this, getSupportFragmentManager(), tabs);

        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Page selection and every scroll-state change both call refresh, so a registered
        // RefreshListener can run several times per swipe.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (getRefreshListener() != null) {
                    getRefreshListener().refresh();
                }
            }

            @Override
            public void onPageScrollStateChanged(int position) {
                if (getRefreshListener() != null) {
                    getRefreshListener().refresh();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        try {
            // Resets the static list on every onCreate, so a value held statically does not carry
            // over between activity instances.
            SearchFragment.channelList = null;
        } catch (Exception ex) {

        }
        // Replaces the listener set by loadInterstitialAd with one that keeps the same n() reload
        // and adds w(), which calls c() only when b() returns true.
        if (firstAdsSetting.equals("yes")) {
            try {
                // Show the interstitial as soon as it has loaded
                interstitialAd.a(new com.google.android.gms.ads.c_2() {
                    @Override
                    public void n() {
                        loadInterstitialAd();
                    }

                    @Override
                    public void w() {
                        if (interstitialAd.b()) {
                            interstitialAd.c();
                        }
                    }
                });
            }catch (Exception ex){}
        }
        try {
            // The banner request is built separately from the interstitial one, and its local
            // adRequest shadows the field.
            AdView adView = findViewById(R.id.adView);
            e_2.a_2 adbuilder = new e_2.a_2();
            adbuilder.b("YOUR_HASHED_TEST_DEVICE_ID");
            adbuilder.b("TEST_DEVICE_ID");
            e_2 adRequest = adbuilder.a();
            adView.a(adRequest);
        } catch (Exception e) {
        }
        try {
            // Settings are applied and this launch recorded before showRateDialogIfNeeded runs.
            AppRater appRater = AppRater.getInstance(this);
            appRater.setInstallDays(0);
            appRater.setLaunchThreshold(4);
            appRater.setRemindInterval(2);
            appRater.setCancelable(true);
            appRater.setDebug(false);
            appRater.setCallback(rateCallback = new RateCallback() {
                @Override
                public void onAction(int which) {
                    // The callback only logs the value of which.
                    Log.d(Activity_Main.class.getName(), Integer.toString(which));
                }
            });
            appRater.onAppLaunched();
            AppRater.showRateDialogIfNeeded(this);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, for example after a failed registration in onCreate; the catch absorbs
            // it.
            unregisterReceiver(downloadReceiver);
        } catch (Exception ex) {
        }
        try {
            // The catch also covers player being null when initPlayer failed.
            player.a(false);

        } catch (Exception ex) {

        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search) {
            // The country comes from the current configuration's locale, so it follows the
            // device's language setting, not its location.
            String country = getResources().getConfiguration().locale.getCountry();
            // Search is unavailable for users in Japan; an ad is shown instead
            if (country.equals("JP")) {
                Toast.makeText(this, "Not Working Please Try Later!", Toast.LENGTH_LONG).show();
                try {
                    if (unityAdsSetting.equals("yes")) {
                        if (UnityAds.isReady()) {
                            // Show a Unity ad on every third attempt
                            if (interstitialCounter % 3 == 0) {
                                UnityAds.show(Activity_Main.this, "myInterstialAds");
                            }
                            // The counter moves only on ready checks: ready calls at counts 0, 1,
                            // 2 and 3 show ads at 0 and 3, while an unready call initializes
                            // UnityAds again and leaves the count unchanged.
                            interstitialCounter++;
                        } else {
                            UnityAds.initialize(Activity_Main.this, "YOUR_UNITY_GAME_ID", testMode);
                        }
                    } else {
                        // On the interstitial path c() is called only when b() returns true;
                        // unlike the download methods, nothing else is started otherwise.
                        if (interstitialAd.b()) {
                           interstitialAd.c();
                        }
                    }
                } catch (Exception ignored) {
                }
            } else {
                try {
                    // The listeners and adapter are attached each time the search item is
                    // selected, so every selection starts with an empty suggestions list and a new
                    // adapter.
                    SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
                    searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                    final List<String> suggestions = new ArrayList<>();
                    // suggest_text_1 is the value of SearchManager.SUGGEST_COLUMN_TEXT_1, the
                    // column the cursor below fills; it is bound to text1 in layout_sugess.
                    final String[] from = {"suggest_text_1"};
                    final int[] to = {android.R.id.text1};

                    // Created with no cursor; rows arrive when the fetch callback calls
                    // changeCursor.
                    final androidx.cursoradapter.widget.CursorAdapter suggestionsAdapter = new androidx.cursoradapter.widget.SimpleCursorAdapter(getApplicationContext(), R.layout.layout_sugess, null, from, to, 0);
                    if (null != searchView) {
                        searchView.setSuggestionsAdapter(suggestionsAdapter);
                        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {

                            @Override
                            public boolean onSuggestionSelect(int position) {
                                return false;
                            }

                            @Override
                            public boolean onSuggestionClick(int position) {
                                // position indexes suggestions directly, which works because the
                                // cursor rows were added in the same order as the list.
                                searchView.setQuery(suggestions.get(position), false);
                                searchView.clearFocus();
                                String query = suggestions.get(position);
                                Intent searchIntent = new Intent(Intent.ACTION_SEARCH);
                                searchIntent.putExtra(SearchManager.QUERY, query);
                                // A click goes through a synthetic ACTION_SEARCH intent, the same
                                // path as submitting typed text.
                                handleSearchIntent(searchIntent);
                                return true;
                            }
                        });
                        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                            @Override
                            public boolean onQueryTextChange(String newText) {
                                // Fetches only for more than two characters and with a connection:
                                // "ab" returns false with no request, while "abc" starts one.
                                // Returning false leaves the SearchView's default handling in
                                // place.
                                if (newText.length() <= 2 || !connectivityChecker.isConnected(getApplicationContext())) {
                                    return false;
                                }
                                try {
                                    final SuggestionFetcher suggestionFetcher = new SuggestionFetcher(response -> {
                                        // The list is cleared and refilled together with the
                                        // cursor, so click positions and rows stay aligned.
                                        suggestions.clear();
                                        suggestions.addAll(response);
                                        // CursorAdapter needs an _id column, so each row's id is
                                        // its index as text.
                                        final String[] columns = {BaseColumns._ID,
                                                SearchManager.SUGGEST_COLUMN_TEXT_1,};

                                        final MatrixCursor cursor = new MatrixCursor(columns);

                                        for (int i = 0; i < response.size(); i++) {
                                            final String[] tmp = {Integer.toString(i), response.get(i)};
                                            cursor.addRow(tmp);
                                        }
                                        // changeCursor closes the previous cursor, so earlier
                                        // suggestion cursors are released.
                                        suggestionsAdapter.changeCursor(cursor);
                                    });
                                    suggestionFetcher.execute(new String[]{newText});
                                }catch(
                                Exception ex)

                                {
                                }
                                return true;
                            }
                            @Override
                            public boolean onQueryTextSubmit(String query) {
                                Intent searchIntent = new Intent(Intent.ACTION_SEARCH);
                                searchIntent.putExtra(SearchManager.QUERY, query);
                                handleSearchIntent(searchIntent);
                                // Returning false lets SearchView also run its default submit
                                // handling.
                                return false;
                            }
                        });
                    }
                } catch (Exception ex) {
                }
            }
        } else if (id == R.id.nav_share) {
            try {
                // Plain-text share of a store link built from this package's name, sent through a
                // chooser.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "\nLet me recommend you this application\n\n";
                shareBody = shareBody + "https://play.google.com/store/apps/details?id=" + this.getPackageName() + "\n\n";
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Free Music Application");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "choose one"));
            } catch (Exception e) {
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 1 matches requestStoragePermissions.
            case 1:
                if (grantResults.length > 0) {
                    int read = grantResults[0];
                }
                break;
        }
    }

    /**
     * Whatever handles searches sets this; handleSearchIntent passes it the URL-encoded query.
     */
    public interface SearchListener {
        void search(String query);
    }

    /**
     * Called from the pager listener on page selection and on scroll-state changes.
     */
    public interface RefreshListener {
        void refresh();
    }

    public RefreshListener getRefreshListener() {
        return refreshListener;
    }

    /**
     * Without storage permission the query is dropped and permission is requested instead, so the
     * user must search again after granting it.
     */
    private void handleSearchIntent(Intent intent) {
        if (hasStoragePermission()) {
            if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
                lastQuery = intent.getStringExtra(SearchManager.QUERY);
                // Queries mentioning YouTube are rejected
                if (lastQuery.contains("youtube") || lastQuery.contains("yotube") || lastQuery.contains("YouTube")) {
                    Snackbar.make(coordinatorLayout, "Not found!", Snackbar.LENGTH_LONG)
                            .show();
                } else {
                    // With no connection nothing happens: no message is shown and the pager stays
                    // where it is.
                    if (connectivityChecker.isConnected(this)) {
                        hideKeyboard();
                        if (!hasStoragePermission()) {
                            requestStoragePermissions();
                        } else {
                            String text = "";
                            try {
                                text = lastQuery;
                                // Encodes for use in a URL: "lo fi & co" becomes "lo+fi+%26+co".
                                // If encoding fails, text keeps the raw query assigned just
                                // before.
                                text =  URLEncoder.encode(text, "UTF-8");
                            } catch (Exception e) {
                            }
                            if (getSearchListener() != null) {
                                getSearchListener().search(text);
                            }
                            // Page 0 is always the Search tab, given the order of the tabs array
                            // in onCreate.
                            viewPager.setCurrentItem(0);
                        }
                    }
                }
            }
        } else {
            requestStoragePermissions();
        }
    }

    public void openInExternalPlayer(String url) {
        try {
            Uri uri = Uri.parse(url);

            // Create an Intent object
            Intent intent = new Intent(Intent.ACTION_VIEW);

            // Create setDataAndType and pass data
            intent.setDataAndType(uri, "audio/*");

            // Start Activity
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Any failure, including fields left null by initPlayer, falls back to openInExternalPlayer
     * with the same url.
     */
    public void play(String url) {
        try {
            playerView.setVisibility(View.VISIBLE);
            Uri uri = Uri.parse(url);
            // Uses the factories built in initPlayer; the last two arguments are passed as null.
            mediaSource = new t(uri, dataSourceFactory, extractorsFactory, null, null);
            player.a(mediaSource);
            playerView.setPlayer(player);
            player.a(true);
        } catch (Exception e) {
            this.openInExternalPlayer(url);
        }
    }

    /**
     * Enqueues a system download, then runs the ad step even if enqueueing failed; without storage
     * permission it only requests it.
     */
    public void downloadVideo(String url, String name) {
        if (hasStoragePermission()) {
            try {
                Uri uri = Uri.parse(url);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                // The title uses the name as given, so the notification shows the raw text while
                // the file name is cleaned below.
                request.setTitle(name);

                // Cleaning runs in order: single characters, the sequence u0026, backslashes and
                // brackets, a class of punctuation, then one pass over double spaces. "Song (Live)
                // / Mix" loses "/" and the parentheses to give "Song Live  Mix", which collapses
                // to "Song Live Mix".
                name = name.replaceAll("/", "");
                name = name.replaceAll("&", "");
                name = name.replaceAll("u0026", "");
                name = name.replaceAll("\\\\", "");
                name = name.replaceAll("\\[", "");
                name = name.replaceAll("]", "");
                name = name.replaceAll("[-+^#?='%&()/{}@!é><:;,.*|]*", "");
                // A single non-overlapping pass, so four spaces become two, not one. An empty
                // cleaned name still gives a file named _dnt.mp4.
                name = name.replaceAll("  ", " ");

                request.setMimeType("video/*");
                request.setVisibleInDownloadsUi(true);
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // Saved under the public Movies directory with a _dnt.mp4 suffix.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MOVIES, name + "_dnt.mp4");
                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                // Overwrites downloadId, so the completion receiver now tracks only this download.
                downloadId = downloadManager.enqueue(request);
                Snackbar.make(coordinatorLayout, name + " " + "Download Starting..", Snackbar.LENGTH_LONG)
                        .show();
                Toast.makeText(this, name + " " + "Download Starting..", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(this, "Download Error! : " + e.toString(), Toast.LENGTH_SHORT).show();
            }

            // Same throttling as the search menu, except that when b() is false loadInterstitialAd
            // is called to start a fresh cycle.
            try {
                if (unityAdsSetting.equals("yes")) {
                    if (UnityAds.isReady()) {
                        if (interstitialCounter % 3 == 0) {
                            UnityAds.show(Activity_Main.this, "myInterstialAds");
                        }
                        interstitialCounter++;
                    } else {
                        UnityAds.initialize(Activity_Main.this, "YOUR_UNITY_GAME_ID", testMode);
                    }
                } else {
                        if (interstitialAd.b()) {
                            interstitialAd.c();
                        } else {
                            loadInterstitialAd();
                        }
                }
            } catch (Exception ignored) {
            }
        } else {
            requestStoragePermissions();
        }
    }

    /**
     * Same flow as downloadVideo, but with an audio MIME type and the file saved as name_dnt.mp3
     * under the public Music directory.
     */
    public void downloadAudio(String url, String name) {
        if (hasStoragePermission()) {
            try {
                Uri uri = Uri.parse(url);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setTitle(name);

                name = name.replaceAll("/", "");
                name = name.replaceAll("&", "");
                name = name.replaceAll("u0026", "");
                name = name.replaceAll("\\\\", "");
                name = name.replaceAll("\\[", "");
                name = name.replaceAll("]", "");
                name = name.replaceAll("[-+^#?='%&()/{}@!é><:;,.*|]*", "");
                name = name.replaceAll("  ", " ");

                request.setMimeType("audio/*");
                request.setVisibleInDownloadsUi(true);
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC, name + "_dnt.mp3");
                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                // Overwrites downloadId just as downloadVideo does, so audio and video downloads
                // share the one tracked id.
                downloadId = downloadManager.enqueue(request);
                Snackbar.make(coordinatorLayout, name + " " + "Download Starting..", Snackbar.LENGTH_LONG)
                        .show();
                Toast.makeText(this, name + " " + "Download Starting..", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(this, "Download Error : " + e.toString(), Toast.LENGTH_SHORT).show();
            }
            // The ad step runs after every attempt, successful or not, and shares
            // interstitialCounter with the other callers.
            try {
                if (unityAdsSetting.equals("yes")) {
                    if (UnityAds.isReady()) {
                        if (interstitialCounter % 3 == 0) {
                            UnityAds.show(Activity_Main.this, "myInterstialAds");
                        }
                        interstitialCounter++;
                    } else {
                        UnityAds.initialize(Activity_Main.this, "YOUR_UNITY_GAME_ID", testMode);
                    }
                } else {
                        if (interstitialAd.b()) {
                            interstitialAd.c();
                        } else {
                            loadInterstitialAd();
                        }
                }
            } catch (Exception ignored) {
            }
        } else {
            requestStoragePermissions();
        }
    }
}
