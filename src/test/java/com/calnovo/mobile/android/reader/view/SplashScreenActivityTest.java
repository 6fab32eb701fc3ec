/*
 * Checks where the launcher sends the user in each start state: no saved user, a saved user with a
 * chosen home screen, a service minimum version above the app's, a pending update prompt, and the
 * rate prompt at the tenth start. Each test starts a fresh reader server in startServer and stops
 * it in stopServer. Results that come from background work are awaited by idling the main looper
 * in twenty-millisecond steps for up to ten seconds. The rate test also registers a browser with
 * the package manager before it launches anything.
 */
package com.calnovo.mobile.android.reader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.StartDriver;
import com.calnovo.mobile.android.reader.api.ApiClient;
import com.calnovo.mobile.android.reader.view.dialogs.MessageDialog;
import com.calnovo.mobile.android.reader.view.dialogs.UpdateDialogFragment;
import com.calnovo.mobile.android.reader.view.settings.SettingsPrefs;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
        // Nothing is saved before launch, so the launcher's routing falls through to the welcome
        // screen.
        assertEquals(WelcomeActivity.class, StartDriver.launch().getClass());
    }

    @Test
    public void aSavedUserReachesTheHomeScreenOfTheSettings() throws Exception {
        StartDriver.saveUser("reader@example.org", "right-pass");
        // Home screen setting 1 sends the launch to the library, unlike the tests that set nothing
        // and land on the shop main screen.
        SettingsPrefs.setHomeScreen(1);
        assertEquals(LibraryActivity.class, StartDriver.launch().getClass());
    }

    @Test
    public void aConfigNamingAHigherVersionShowsTheUpdatePrompt() throws Exception {
        // A new process starts with no update prompt shown yet; tests share one.
        Field shown = UpdateDialogFragment.class.getDeclaredField("updateShown");
        shown.setAccessible(true);
        shown.setBoolean(null, false);
        StartDriver.saveUser("reader@example.org", "right-pass");
        Activity home = StartDriver.launch();
        assertEquals(ShopMainActivity.class, home.getClass());
        // The prompt is taken as the latest dialog and identified by its title string, since it is
        // read as a plain AlertDialog.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(home.getString(R.string.dialog_update_title), shadowOf(prompt).getTitle().toString());
    }

    @Test
    public void signingInFromAnAppBelowTheServicesMinimumVersionSaysSo() throws Exception {
        ApiClient.register("reader@example.org", "right-pass", false, false, null);
        // Raised only after registering, so the account exists on the server and the failure comes
        // from the app's version alone.
        server.setMinimumApplicationVersion("2.0");
        Activity welcome = StartDriver.launch();
        welcome.findViewById(R.id.login_auth).performClick();
        Activity signIn = StartDriver.follow(shadowOf(welcome).getNextStartedActivity());
        ((EditText) signIn.findViewById(R.id.txtLoginUsername)).setText("reader@example.org");
        ((EditText) signIn.findViewById(R.id.txtLoginPassword)).setText("right-pass");
        // This click starts the sign-in, and the toast appears only once the background reply
        // returns, hence the polling loop below.
        signIn.findViewById(R.id.btnLoginSkip).performClick();
        // Polls until any toast shows or ten seconds pass; if none came, the assertion after the
        // loop fails on a null text.
        long end = System.currentTimeMillis() + 10000;
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(signIn.getString(R.string.app_version_not_supported), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startingBelowTheServicesMinimumVersionTheStoreSaysSo() throws Exception {
        StartDriver.saveUser("reader@example.org", "right-pass");
        server.setMinimumApplicationVersion("2.0");
        Activity welcome = StartDriver.launch();
        // Even with a saved user, the low app version keeps the launcher on the welcome screen.
        assertEquals(WelcomeActivity.class, welcome.getClass());
        shadowOf(welcome).getOptionsMenu().performIdentifierAction(R.id.option_menu_store, 0);
        Activity shop = StartDriver.follow(shadowOf(welcome).getNextStartedActivity());
        long end = System.currentTimeMillis() + 10000;
        // Waits for a MessageDialog in particular, so a dialog of another type showing first does
        // not end the wait; the error title is then read from that dialog's own layout.
        while (!(ShadowDialog.getLatestDialog() instanceof MessageDialog) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title);
        assertEquals(shop.getString(R.string.dialog_error_title_07), title.getText().toString());
    }

    @Test
    public void afterTheRatePromptOfTheTenthStartTheHomeScreenOpens() throws Exception {
        // Runs first, before any of the ten starts, so every launch sees the browser.
        hostBrowser();
        StartDriver.saveUser("reader@example.org", "right-pass");
        // Starts one to nine each go straight to the shop main screen; only the tenth stops at the
        // splash screen, which is what the rate prompt needs.
        for (int start = 1; start < 10; start++) {
            assertEquals(ShopMainActivity.class, StartDriver.launch().getClass());
        }
        Activity splash = StartDriver.launch();
        assertEquals(SplashScreenActivity.class, splash.getClass());
        // Cancelling the prompt and then idling the looper lets the splash screen queue its next
        // activity, which must be the shop main screen.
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
        // addActivityIfNotPresent leaves an existing entry alone; the filter then matches VIEW
        // intents in the default category with http or https data.
        shadowOf(App.getContext().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(App.getContext().getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    @Test
    public void zionAlphaLaunchStartsNothingAfterItsDate() {
        // Built and set up directly rather than through the launcher; the idle runs any posted
        // work before the check that no activity was started.
        Activity gate = Robolectric.buildActivity(ZionAlphaLaunchActivity.class,
                new Intent(App.getContext(), ZionAlphaLaunchActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(gate.getApplication()).getNextStartedActivity());
    }
}
