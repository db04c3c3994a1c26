/*
 * Robolectric tests of Activity_Splash, which asks the local services for the app settings, stores
 * them in the preferences that TestSupport.settings reads, then starts Activity_Main and finishes.
 * The tests change which settings file the services read through the standin.settings system
 * property, which TestSupport.setUp clears before each test. They cover a normal answer, no answer
 * at all, and the promo image that holds the main screen back until it is closed.
 */
package com.lannerel.music.downloader.player.startapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.lannerel.music.downloader.player.R;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /**
     * Waits for the first started activity, checks that it targets Activity_Main and takes it off
     * the queue; if none starts, waitUntil fails after its limit.
     */
    private static Intent mainScreenOpenedBy(Activity_Splash splash) throws InterruptedException {
        TestSupport.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(Activity_Main.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void settingsFromTheServerLandInPrefsAndTheMainScreenOpens() throws Exception {
        // setup runs the splash through create, start and resume before the test looks at it.
        Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
        Intent main = mainScreenOpenedBy(splash);
        assertTrue(splash.isFinishing());
        // Each key holds the value from stubs/server/settings.properties, stored in the file the
        // app names "Mysharedprefences".
        assertEquals("standin-token", TestSupport.settings().getString("convert", null));
        assertEquals("1", TestSupport.settings().getString("searchsite", null));
        assertEquals("1", TestSupport.settings().getString("playersite", null));
        assertEquals("no", TestSupport.settings().getString("playerlocal", null));
        assertEquals("yes", TestSupport.settings().getString("dwn", null));

        // Builds the main screen from the very intent the splash sent, so whatever that intent
        // carries reaches it.
        Activity_Main activity = Robolectric.buildActivity(Activity_Main.class, main).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Search", tabs.getTabAt(0).getText().toString());
        assertEquals("Library", tabs.getTabAt(1).getText().toString());
    }

    @Test
    public void withoutAnAnswerTheMainScreenOpensAtOnce() throws Exception {
        // The services cannot open this file, so the settings request gets no answer; the path is
        // relative to the working directory and must not exist there.
        System.setProperty("standin.settings", "missing.properties");
        Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
        mainScreenOpenedBy(splash);
        // Nothing at all was stored, not even defaults.
        assertTrue(TestSupport.settings().getAll().isEmpty());
    }

    @Test
    public void withAdsThePromoImageShowsAndItsCloseButtonOpensTheMainScreen() throws Exception {
        // Copy of the settings file with ads switched on; the replace only matches "ads=no" at the
        // start of a line after the first, otherwise the copy is unchanged and the wait for the
        // close button fails.
        Path settings = Files.createTempFile("settings", ".properties");
        Files.writeString(settings, Files.readString(Path.of("stubs/server/settings.properties"))
                .replace("\nads=no", "\nads=yes"));
        System.setProperty("standin.settings", settings.toString());
        Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
        View close = splash.findViewById(R.id.img_close);
        // The close button shows only once the promo is up, and until it is tapped the main screen
        // must not open, as the null check below shows.
        TestSupport.waitUntil(() -> close.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.image_direct).getVisibility());
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());

        // Tapping close is what opens the main screen.
        close.performClick();
        mainScreenOpenedBy(splash);
    }
}
