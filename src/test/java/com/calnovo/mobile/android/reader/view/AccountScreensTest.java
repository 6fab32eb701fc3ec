package com.calnovo.mobile.android.reader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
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
 * The account screens that Welcome opens, against the stand-in service, and what they hand back.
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
    public void cancelOnTheRegistrationScreenGoesBackToWelcome() throws Exception {
        Activity welcome = StartDriver.launch();
        welcome.findViewById(R.id.login_subscribe).performClick();
        Activity register = StartDriver.settle(welcome);
        register.findViewById(R.id.cancel_button).performClick();
        assertEquals(WelcomeActivity.class, StartDriver.settle(register).getClass());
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

    /**
     * Signed out, an excerpt's Buy asks Welcome to sign in: the sign-in's OK (request 999) goes back
     * to Welcome, whose OK goes back to the reader, which opens the checkout for the user.
     */
    @Test
    public void signingInFromAnExcerptsBuyOpensItsCheckout() throws Exception {
        ApiClient.register("dan@example.org", "pw-dan", false, false, null);
        Activity home = StartDriver.launch();
        shadowOf(home).clickMenuItem(R.id.option_menu_explore);
        Activity explore = StartDriver.settle(home);
        ViewPager gallery = (ViewPager) explore.findViewById(R.id.explore_gallery);
        for (int i = 0; i < gallery.getChildCount(); i++) {
            if (gallery.getChildAt(i).getLeft() == gallery.getScrollX()) {
                gallery.getChildAt(i).performClick();
            }
        }
        Activity reader = explore;
        for (int i = 0; i < 20 && reader == explore; i++) {
            reader = StartDriver.settle(explore);
        }
        reader.findViewById(R.id.explore_buy_button).performClick();
        Activity welcome = StartDriver.settle(reader);
        welcome.findViewById(R.id.login_auth).performClick();
        Activity signIn = StartDriver.settle(welcome);
        type(signIn, R.id.txtLoginUsername, "dan@example.org");
        type(signIn, R.id.txtLoginPassword, "pw-dan");
        signIn.findViewById(R.id.btnLoginSkip).performClick();
        waitFor(signIn::isFinishing);
        Activity checkout = StartDriver.settle(signIn);
        assertEquals(ShopActivity.class, checkout.getClass());
        assertTrue(checkout.getIntent().getBooleanExtra("is_single_issue", false));
        String url = checkout.getIntent().getStringExtra("shop_url");
        assertTrue(url, url.contains("em=dan%40example.org"));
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
