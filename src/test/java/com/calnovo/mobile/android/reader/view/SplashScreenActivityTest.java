package com.calnovo.mobile.android.reader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.StartDriver;
import com.calnovo.mobile.android.reader.view.settings.SettingsPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ReaderServer;

/**
 * The start: the launcher routes by the saved user and the home-screen setting.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private ReaderServer server;

    @Before
    public void startServer() throws Exception {
        server = StartDriver.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void withNoSavedUserTheLauncherReachesWelcome() {
        assertEquals(WelcomeActivity.class, StartDriver.launch().getClass());
    }

    @Test
    public void aSavedUserReachesTheHomeScreenOfTheSettings() throws Exception {
        StartDriver.saveUser("reader@example.org", "right-pass");
        SettingsPrefs.setHomeScreen(1);
        assertEquals(LibraryActivity.class, StartDriver.launch().getClass());
    }

    @Test
    public void afterTheRatePromptOfTheTenthStartTheHomeScreenOpens() throws Exception {
        hostBrowser();
        StartDriver.saveUser("reader@example.org", "right-pass");
        for (int start = 1; start < 10; start++) {
            assertEquals(ShopMainActivity.class, StartDriver.launch().getClass());
        }
        Activity splash = StartDriver.launch();
        assertEquals(SplashScreenActivity.class, splash.getClass());
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShopMainActivity.class, StartDriver.follow(shadowOf(splash).getNextStartedActivity()).getClass());
    }

    /** The device has a browser that opens web links, as a phone has. */
    private static void hostBrowser() {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(App.getContext().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(App.getContext().getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    @Test
    public void zionAlphaLaunchStartsNothingAfterItsDate() {
        Activity gate = Robolectric.buildActivity(ZionAlphaLaunchActivity.class,
                new Intent(App.getContext(), ZionAlphaLaunchActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(gate.getApplication()).getNextStartedActivity());
    }
}
