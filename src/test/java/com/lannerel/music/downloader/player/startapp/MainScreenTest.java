/*
 * Launches the main screen under Robolectric after TestSupport.setUp and checks the share menu
 * item and the banner's request. It also checks how l.shown and UnityAds.shown change with the
 * firstads and unity_ads settings, and how the search item behaves in a Japanese locale.
 */
package com.lannerel.music.downloader.player.startapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.l;
import com.lannerel.music.downloader.player.R;
import com.unity3d.ads.UnityAds;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    private static Toolbar toolbar(Activity_Main activity) {
        return activity.findViewById(R.id.toolbar);
    }

    @Test
    public void shareOffersTheStorePageOfTheApp() {
        Activity_Main activity = TestSupport.launchMain();
        // Triggers the menu item as if it were selected, without opening the overflow.
        toolbar(activity).getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(
                "https://play.google.com/store/apps/details?id=com.lannerel.music.downloader.player"));
    }

    @Test
    public void theBannerGetsItsRequestAndTheInterstitialShowsOnceLoaded() {
        Activity_Main activity = TestSupport.launchMain();
        AdView banner = activity.findViewById(R.id.adView);
        // The request must carry both listed test device ids, in that order.
        assertEquals(Arrays.asList("YOUR_HASHED_TEST_DEVICE_ID", "TEST_DEVICE_ID"), banner.request.testDevices);
        // One launch with default settings leaves l.shown at 1; the next test sets firstads to no
        // and expects 0, which ties this count to that setting.
        assertEquals(1, l.shown);
    }

    @Test
    public void withoutFirstAdsNoInterstitialShowsAtStart() {
        // commit writes synchronously, so the setting is in place before launchMain reads it.
        TestSupport.settings().edit().putString("firstads", "no").commit();
        TestSupport.launchMain();
        assertEquals(0, l.shown);
    }

    @Test
    public void withUnityAdsEveryThirdDownloadAttemptShowsAnAd() {
        TestSupport.settings().edit().putString("unity_ads", "yes").commit();
        Activity_Main activity = TestSupport.launchMain();
        for (int attempt = 1; attempt <= 4; attempt++) {
            activity.downloadAudio("http://files.example/cH1llB3ats01.mp3", "Chill Beats to Study");
            // Expected counts trace as attempt 1 gives 1, attempts 2 and 3 keep 1, and attempt 4
            // gives 2, so ads show on attempts 1 and 4.
            assertEquals(attempt < 4 ? 1 : 2, UnityAds.shown);
        }
        // With unity_ads on, l.shown stays 0 even after launch.
        assertEquals(0, l.shown);
    }

    /**
     * The qualifiers set language ja and region JP for this test only.
     */
    @Test
    @Config(qualifiers = "ja-rJP")
    public void inJapanTheSearchItemShowsANoticeAndAnAdInsteadOfSearching() throws Exception {
        Activity_Main activity = TestSupport.launchMain();
        assertEquals(1, l.shown);
        toolbar(activity).getMenu().performIdentifierAction(R.id.action_search, 0);
        // Idling runs the posted work, so the toast and the second count are in place.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Not Working Please Try Later!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, l.shown);

        SearchView searchView = (SearchView) toolbar(activity).getMenu().findItem(R.id.action_search).getActionView();
        searchView.setQuery("chill", true);
        TestSupport.settle();
        // A null adapter shows that the submitted query produced no result list.
        assertNull(((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter());
    }
}
