package com.calnovo.mobile.android.reader.view.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.StartDriver;
import com.calnovo.mobile.android.reader.api.ApiClient;
import com.calnovo.mobile.android.reader.notification.NotificationSettings;
import com.calnovo.mobile.android.reader.session.SessionManager;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.server.ReaderServer;

/**
 * The fragment-based settings screens, against the stand-in service.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private ReaderServer server;

    @Before
    public void startSignedOut() throws Exception {
        server = StartDriver.startServer();
        SessionManager.getInstance().logout();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void signingInFromTheSettingsSignsTheUserIn() throws Exception {
        ApiClient.register("reader@example.org", "secret-1", false, false, null);
        Activity screen = StartDriver.follow(new Intent(App.getContext(), SignInActivity.class));
        ((EditText) screen.findViewById(R.id.activity_sign_in_email)).setText("reader@example.org");
        ((EditText) screen.findViewById(R.id.activity_sign_in_password)).setText("secret-1");
        screen.findViewById(R.id.activity_sign_in_button).performClick();
        waitFor(() -> SessionManager.getInstance().hasCurrentUser() && screen.isFinishing());
        assertEquals("reader@example.org", SessionManager.getInstance().getCurrentUser().getUserId());
    }

    @Test
    public void choosingTheHomeScreenChangesWhereTheStartRoutes() throws Exception {
        StartDriver.saveUser("reader@example.org", "secret-1");
        Activity screen = StartDriver.follow(new Intent(App.getContext(), AccountSettingsAuthenticatedActivity.class));
        screen.findViewById(R.id.account_settings_auth_home_option_two_row).performClick();
        assertEquals(ActivityIntents.createLibraryIntent().getAction(), ActivityIntents.homeIntent().getAction());
        screen.findViewById(R.id.account_settings_auth_home_option_one_row).performClick();
        assertEquals(ActivityIntents.createExploreIntent().getAction(), ActivityIntents.homeIntent().getAction());
    }

    @Test
    public void turningEveryNotificationOffIsKept() {
        ActivityController<NotificationsActivity> controller =
                Robolectric.buildActivity(NotificationsActivity.class).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.notifications_listview);
        for (int i = 0; i < list.getCount(); i++) {
            list.performItemClick(list.getChildAt(i), i, i);
        }
        controller.pause();
        NotificationSettings.initialize();
        assertFalse(NotificationSettings.isEnabled());
    }

    /** Idles the main looper while the background sign-in runs, for at most ten seconds. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }
}
