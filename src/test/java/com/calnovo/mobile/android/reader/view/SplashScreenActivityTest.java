package com.calnovo.mobile.android.reader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.StartDriver;
import com.calnovo.mobile.android.reader.view.settings.SettingsPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
    public void stopServer() throws Exception {
        StartDriver.stop(server);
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
    public void zionAlphaLaunchStartsNothingAfterItsDate() {
        Activity gate = Robolectric.buildActivity(ZionAlphaLaunchActivity.class,
                new Intent(App.getContext(), ZionAlphaLaunchActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(gate.getApplication()).getNextStartedActivity());
    }
}
