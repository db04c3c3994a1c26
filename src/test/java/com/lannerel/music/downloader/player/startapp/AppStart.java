package com.lannerel.music.downloader.player.startapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.lannerel.music.downloader.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric as a user would, from its launcher activity, against the
 * stand-in web services, and prints what it shows. Not one of the tests: the README's start
 * command runs it (mvn -q test -Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestSupport.setUp();
        Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
        System.out.println("Splash screen: " + ((TextView) splash.findViewById(R.id.text_Loading)).getText());
        TestSupport.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Settings taken from https://config.example/app.php: " + TestSupport.settings().getAll());
        System.out.println("Splash opens: " + next.getComponent().getShortClassName());

        Activity_Main main = Robolectric.buildActivity(Activity_Main.class, next).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        System.out.println("Main screen: " + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("  tab " + (i + 1) + ": " + tabs.getTabAt(i).getText()
                    + (tabs.getSelectedTabPosition() == i ? " (selected)" : ""));
        }
    }
}
