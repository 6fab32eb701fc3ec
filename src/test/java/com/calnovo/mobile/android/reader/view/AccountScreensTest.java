package com.calnovo.mobile.android.reader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.StartDriver;
import com.calnovo.mobile.android.reader.api.ApiClient;
import com.calnovo.mobile.android.reader.session.SessionManager;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.ReaderServer;

/**
 * The account screens that Welcome opens, against the stand-in service.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private ReaderServer server;

    @Before
    public void startSignedOut() throws Exception {
        server = StartDriver.startServer();
        SessionManager.getInstance().logout();
    }

    @After
    public void stopServer() throws Exception {
        StartDriver.stop(server);
    }

    @Test
    public void registeringANewAccountSignsTheUserIn() throws Exception {
        Activity screen = StartDriver.follow(ActivityIntents.createRegisterIntent(true));
        type(screen, R.id.registration_username_field, "new.reader@example.org");
        type(screen, R.id.password_field, "secret-1");
        type(screen, R.id.confirm_password_field, "secret-1");
        screen.findViewById(R.id.register_submit_button).performClick();
        waitFor(() -> SessionManager.getInstance().hasCurrentUser() && screen.isFinishing());
        assertEquals("new.reader@example.org", SessionManager.getInstance().getCurrentUser().getUserId());
    }

    @Test
    public void aWrongPasswordShowsInvalidLoginAndSignsNobodyIn() throws Exception {
        ApiClient.register("reader@example.org", "right-pass", false, false, null);
        Activity screen = StartDriver.follow(ActivityIntents.createLoginDefaultIntent());
        type(screen, R.id.txtLoginUsername, "reader@example.org");
        type(screen, R.id.txtLoginPassword, "wrong-pass");
        screen.findViewById(R.id.btnLoginSkip).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.account_invalid_login), ShadowToast.getTextOfLatestToast());
        assertFalse(SessionManager.getInstance().hasCurrentUser());
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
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
