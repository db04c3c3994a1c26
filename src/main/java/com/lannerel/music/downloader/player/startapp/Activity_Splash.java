/*
 * Runs the startup screen: it binds the views, wires two click handlers and starts ConfigLoadTask,
 * which fetches a JSON config off the main thread into this activity's fields. onPostExecute then
 * runs on the UI thread, saves those values to SharedPreferences and picks one path: go straight
 * to Activity_Main, open gotoUri in a browser, or show the image from imgSrc with or without a
 * close button. Every exit goes through openMainActivity, which finishes this activity. The click
 * handlers read the same fields, so what they do depends on the config that was loaded.
 */
package com.lannerel.music.downloader.player.startapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.network.HttpFetcher;

import com.bumptech.glide.Glide;
import com.lannerel.music.downloader.player.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_Splash extends Activity {

    /**
     * Starts true and becomes false only when the fetch returns null or parsing throws.
     */
    boolean configLoaded = true;
    /**
     * These initial values count only when the config's "app" array is empty: the loop then
     * assigns nothing, gotoUri stays empty and the built-in defaults are stored.
     */
    String unityAds = "no";
    String showAds = "no";
    String searchSite = "1";
    String msDwnSite = "1";
    String showFirstAds = "no";
    String msDwn = "yes";
    String msDwnUsamsc = "yes";
    String msPlayerSite = "1";
    String msPlayerLocal = "no";
    String appUpdate = "no";
    String searchSiteValue = "var ytInitialData =";
    String msConvert = "gogogo";
    String msInvidoUrl = "https://invidious.kavin.rocks/";
    String gotoUri = "";
    String imgSrc = "";
    String adsUpdate = "no";
    String adsDirect = "no";
    int appVersion = 0;
    TextView loadingText;
    RelativeLayout loadingLayout;
    ProgressBar progressBar;
    ImageView directImage;
    RelativeLayout adContainer;
    ImageButton closeButton;
    SharedPreferences prefs;
    private String serverUrl = "https://config.example/app.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_splash);

        loadingLayout = findViewById(R.id.relative_loading);
        loadingText = findViewById(R.id.text_Loading);
        progressBar = findViewById(R.id.progressBar);
        directImage = findViewById(R.id.image_direct);
        closeButton = findViewById(R.id.img_close);
        adContainer = findViewById(R.id.rltmyAd);

        // Private preferences file that receives the config values in onPostExecute.
        prefs = getSharedPreferences("Mysharedprefences", Context.MODE_PRIVATE);

     directImage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An empty gotoUri makes a tap do nothing.
            if (!gotoUri.equals("")) {
                // When adsUpdate is "yes" the splash stays open and only the browser opens;
                // otherwise Activity_Main starts first and the browser opens on top of it.
                if (!adsUpdate.equals("yes")){
                    openMainActivity();
                }
                try {
                    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(gotoUri));
                    startActivity(browse);
                } catch (ActivityNotFoundException ignored) {

                }
            }
        }
    });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMainActivity();
            }
        });

        // doInBackground runs on a worker thread; onPostExecute then runs on the UI thread, so the
        // view changes there are safe to make.
        new ConfigLoadTask().execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * finish() takes the splash off the back stack, so Back from Activity_Main does not return
     * here.
     */
    void openMainActivity() {
        Intent intent = new Intent(getApplicationContext(), Activity_Main.class);
        startActivity(intent);
        finish();
    }

    private class ConfigLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {

            try {
                HttpFetcher httpFetcher = new HttpFetcher();

                // A null response is treated as failure, the same as an exception.
                String responseString = httpFetcher.fetch(serverUrl);
                if (responseString != null) {
                    JSONObject config = new JSONObject(responseString);
                    JSONArray apps = config.getJSONArray("app");
                    // Each entry overwrites the same fields, so with several entries the last
                    // one's values remain.
                    for (int i = 0; i < apps.length(); i++) {
                        JSONObject j = apps.getJSONObject(i);

                        // getString and getInt throw JSONException when a key is missing, so any
                        // missing key sends control to the catch. The fields assigned before that
                        // point keep their new values but are never saved.
                        gotoUri = j.getString("goto_uri");

                        adsUpdate = j.getString("ads_update");

                        adsDirect = j.getString("ads_direct");

                        showAds = j.getString("ads");

                        searchSite = j.getString("search_site");

                        msDwnSite = j.getString("ms_dwn_site");

                        imgSrc = j.getString("img_src");

                        showFirstAds = j.getString("show_first_ads");

                        msDwn = j.getString("ms_dwn");

                        msDwnUsamsc = j.getString("ms_dwn_usamsc");

                        msPlayerSite = j.getString("ms_player_site");

                        msPlayerLocal = j.getString("ms_player_local");

                        appUpdate = j.getString("app_update");

                        // A value that cannot be read as an int also throws.
                        appVersion = j.getInt("app_version");

                        searchSiteValue = j.getString("search_site_value");

                        msConvert = j.getString("ms_convert");

                        msInvidoUrl = j.getString("ms_invido_url");

                        unityAds = j.getString("unity_ads");

                    }

                } else {
                    configLoaded = false;
                }

            } catch (Exception e) {

                configLoaded = false;

            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // On failure nothing is written, so the preferences keep whatever they held before.
            if(configLoaded) {
                // Incomplete remote config: store the built-in defaults
                if (gotoUri.equals("")||imgSrc.equals("")||searchSite.equals("")||adsUpdate.equals("")||adsDirect.equals("")){
                    SharedPreferences.Editor editor = prefs.edit();
                    // These defaults match the field initializers. The ad flags are not stored.
                    editor.putString("searchsite", "1");
                    editor.putString("dwnsitemsc", "1");
                    editor.putString("firstads", "no");
                    editor.putString("dwn", "yes");
                    editor.putString("dwnusamsc", "yes");
                    editor.putString("playersite", "1");
                    editor.putString("playerlocal", "no");
                    editor.putString("searchsitevalue", "var ytInitialData =");
                    editor.putString("convert", "gogogo");
                    editor.putString("invidourl", "https://invidious.kavin.rocks/");
                    editor.putString("unity_ads", "no");
                    editor.apply();
                    openMainActivity();
                }else {
                    SharedPreferences.Editor editor = prefs.edit();
                    // The preference keys differ from the JSON names; for example ms_dwn_site is
                    // stored as dwnsitemsc.
                    editor.putString("searchsite", searchSite);
                    editor.putString("dwnsitemsc", msDwnSite);
                    editor.putString("firstads", showFirstAds);
                    editor.putString("dwn", msDwn);
                    editor.putString("dwnusamsc", msDwnUsamsc);
                    editor.putString("playersite", msPlayerSite);
                    editor.putString("playerlocal", msPlayerLocal);
                    editor.putString("searchsitevalue", searchSiteValue);
                    editor.putString("convert", msConvert);
                    editor.putString("invidourl", msInvidoUrl);
                    editor.putString("unity_ads", unityAds);
                    editor.apply();

                    // adsDirect skips the image screen entirely. Activity_Main opens, then the
                    // browser opens over it.
                    if (adsDirect.equals("yes")){
                        openMainActivity();
                        try {
                            Intent browse = new Intent(Intent.ACTION_VIEW,  Uri.parse(gotoUri));
                            startActivity(browse);
                        } catch (ActivityNotFoundException ignored) {

                        }
                    }else {

                        int versionCode;
                        try {
                            versionCode = getPackageManager()
                                    .getPackageInfo(getPackageName(), 0).versionCode;
                        } catch (PackageManager.NameNotFoundException e) {
                            // If the package lookup fails, 1000 is used, so the update screen then
                            // needs appVersion of 1001 or more.
                            versionCode = 1000;
                        }

                        // Example: installed version 5, appVersion 7, appUpdate "yes" shows the
                        // image with no close button, so tapping the image is the only way on.
                        if (appUpdate.equals("yes") && versionCode < appVersion){
                            closeButton.setVisibility(View.INVISIBLE);
                            directImage.setVisibility(View.VISIBLE);
                            loadingLayout.setVisibility(View.INVISIBLE);
                            progressBar.setVisibility(View.INVISIBLE);
                            Glide.with(getApplicationContext()).load(imgSrc).into(directImage);

                        }else if (adsUpdate.equals("yes")){
                            closeButton.setVisibility(View.INVISIBLE);
                            directImage.setVisibility(View.VISIBLE);
                            loadingLayout.setVisibility(View.INVISIBLE);
                            progressBar.setVisibility(View.INVISIBLE);
                            Glide.with(getApplicationContext()).load(imgSrc).into(directImage);
                        }else{
                            // The close button is visible here, so the user can skip the image.
                            if (showAds.equals("yes")) {
                                closeButton.setVisibility(View.VISIBLE);
                                directImage.setVisibility(View.VISIBLE);
                                loadingLayout.setVisibility(View.INVISIBLE);
                                progressBar.setVisibility(View.INVISIBLE);
                                Glide.with(getApplicationContext()).load(imgSrc).into(directImage);
                            }else {
                                openMainActivity();
                            }
                        }
                    }
                }
            }else {
                openMainActivity();
            }
        }
    }
}
