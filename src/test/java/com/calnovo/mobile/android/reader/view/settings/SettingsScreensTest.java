/*
 * Exercises the settings screens: sign-in and forgotten password, account settings with the
 * home-screen choice and password change, the preference list and its dialogs, the store picker,
 * and the notification list. Every test starts a fresh reader server and logs the session out
 * first, so each begins signed out unless it saves or registers a user. Results of background
 * calls are awaited with the file's own waitFor, which idles the main looper until a condition
 * holds or ten seconds pass and then asserts that condition. The open and label helpers find a
 * preference row by its title and read a dialog list row's text.
 */
package com.calnovo.mobile.android.reader.view.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.StartDriver;
import com.calnovo.mobile.android.reader.api.ApiClient;
import com.calnovo.mobile.android.reader.api.model.Newsstand;
import com.calnovo.mobile.android.reader.notification.NotificationSettings;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.shop.cart.ShopPriceInfo;
import com.calnovo.mobile.android.reader.view.dialogs.MessageDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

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
        // Logging out after the server starts clears any user an earlier test left in the session
        // singleton.
        SessionManager.getInstance().logout();
    }

    @After
    public void stopServer() throws Exception {
        StartDriver.stop(server);
    }

    @Test
    public void signingInFromTheSettingsSignsTheUserIn() throws Exception {
        // The account has to exist on the server before the sign-in form can succeed.
        ApiClient.register("reader@example.org", "secret-1", false, false, null);
        Activity screen = StartDriver.follow(new Intent(App.getContext(), SignInActivity.class));
        ((EditText) screen.findViewById(R.id.activity_sign_in_email)).setText("reader@example.org");
        ((EditText) screen.findViewById(R.id.activity_sign_in_password)).setText("secret-1");
        screen.findViewById(R.id.activity_sign_in_button).performClick();
        // Both conditions are needed: the session must hold the user and the screen must have
        // finished, which shows that sign-in completed rather than merely started.
        waitFor(() -> SessionManager.getInstance().hasCurrentUser() && screen.isFinishing());
        assertEquals("reader@example.org", SessionManager.getInstance().getCurrentUser().getUserId());
    }

    @Test
    public void theForgotPasswordFormTakesThePlaceOfTheSignInForm() throws Exception {
        Activity screen = StartDriver.follow(new Intent(App.getContext(), SignInActivity.class));
        screen.findViewById(R.id.activity_sign_in_text_reset).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the tap, the sign-in form's email field is gone from the view tree and the forgot
        // form's submit button has taken its place; ForgotPasswordActivity opened on its own must
        // show that same form.
        assertNull(screen.findViewById(R.id.activity_sign_in_email));
        assertNotNull(screen.findViewById(R.id.forgot_submit_button));
        Activity forgot = StartDriver.follow(new Intent(App.getContext(), ForgotPasswordActivity.class));
        assertNotNull(forgot.findViewById(R.id.forgot_submit_button));
    }

    @Test
    public void choosingTheHomeScreenChangesWhereTheStartRoutes() throws Exception {
        StartDriver.saveUser("reader@example.org", "secret-1");
        Activity screen = StartDriver.follow(new Intent(App.getContext(), AccountSettingsAuthenticatedActivity.class));
        screen.findViewById(R.id.account_settings_auth_home_option_two_row).performClick();
        // homeIntent is compared by its action: option two makes the start route like the library
        // intent, and option one like the explore intent.
        assertEquals(ActivityIntents.createLibraryIntent().getAction(), ActivityIntents.homeIntent().getAction());
        screen.findViewById(R.id.account_settings_auth_home_option_one_row).performClick();
        assertEquals(ActivityIntents.createExploreIntent().getAction(), ActivityIntents.homeIntent().getAction());
    }

    @Test
    public void aWrongCurrentPasswordShowsItsMessageAndTheRightOneChangesThePassword() throws Exception {
        StartDriver.saveUser("reader@example.org", "secret-1");
        Activity screen = StartDriver.follow(new Intent(App.getContext(), AccountSettingsAuthenticatedActivity.class));
        type(screen, "wrong-pass", "secret-2", "secret-2");
        // The wrong current password brings up a MessageDialog whose body holds the wrong-password
        // message. A second submit on the same screen with the right password must then store the
        // new secret in the session user.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_body);
        assertEquals(screen.getString(R.string.settings_password_wrong), message.getText().toString());
        type(screen, "secret-1", "secret-2", "secret-2");
        waitFor(() -> "secret-2".equals(SessionManager.getInstance().getCurrentUser().getSecret()));
    }

    /**
     * Fills the current, new and retyped password fields and submits. The result arrives in the
     * background, so callers follow this with waitFor.
     */
    private static void type(Activity screen, String current, String fresh, String retyped) {
        ((EditText) screen.findViewById(R.id.account_settings_field_current)).setText(current);
        ((EditText) screen.findViewById(R.id.account_settings_field_new)).setText(fresh);
        ((EditText) screen.findViewById(R.id.account_settings_retype_new)).setText(retyped);
        screen.findViewById(R.id.account_settings_submit_button).performClick();
    }

    @Test
    public void eachPreferenceOpensWhatItsTitleSaysAndTheHomeScreenChoiceIsKept() throws Exception {
        StartDriver.saveUser("reader@example.org", "secret-1");
        Activity shop = StartDriver.launch();
        shadowOf(shop).getOptionsMenu().performIdentifierAction(R.id.setting_menu_settings, 0);
        PreferenceActivity settings = (PreferenceActivity) StartDriver.follow(shadowOf(shop).getNextStartedActivity());
        ListView rows = settings.getListView();
        // Only rows that have a click listener are tapped. Each must show an AlertDialog titled
        // like the row, and that dialog is dismissed before the next tap so getLatestDialog never
        // returns a stale one.
        for (int i = 0; i < rows.getCount(); i++) {
            Preference item = (Preference) rows.getItemAtPosition(i);
            if (item.getOnPreferenceClickListener() != null) {
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
                assertEquals(item.getTitle(), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
                ShadowDialog.getLatestDialog().dismiss();
            }
        }
        AlertDialog widget = open(settings, "Widget categories");
        ListView categories = (ListView) widget.findViewById(R.id.alarm_list);
        waitFor(() -> categories.getCount() > 1);
        // The wait above makes sure position 1 exists; the id of the category there must end up in
        // the WidgetCategories shared preference once the positive button is pressed.
        categories.performItemClick(null, 1, 1);
        widget.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(((ShopPriceInfo) categories.getItemAtPosition(1)).getId(),
                App.loadSharedPreference("WidgetCategories", ""));
        AlertDialog home = open(settings, "Home screen");
        ListView choices = (ListView) home.findViewById(R.id.sort_options);
        // Position 2 of the home-screen dialog carries the My Library label; choosing it and
        // confirming must make the home intent route like the library intent.
        assertEquals("My Library", label(choices, 2));
        choices.performItemClick(null, 2, 2);
        home.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityIntents.createLibraryIntent().getAction(), ActivityIntents.homeIntent().getAction());
    }

    @Test
    public void signedOutTheStorePickerListsTheStoresWithTheirFlags() throws Exception {
        Activity welcome = StartDriver.launch();
        shadowOf(welcome).getOptionsMenu().performIdentifierAction(R.id.setting_menu_settings, 0);
        PreferenceActivity settings = (PreferenceActivity) StartDriver.follow(shadowOf(welcome).getNextStartedActivity());
        ListView stores = (ListView) open(settings, "Select a store").findViewById(R.id.list_view);
        // The store list fills from the server in the background, and it must reach exactly two
        // entries before the flags are read.
        waitFor(() -> stores.getCount() == 2);
        Set<String> names = new HashSet<String>();
        for (int i = 0; i < stores.getCount(); i++) {
            // Each row view is built fresh from the adapter so its flag drawable's resource id can
            // be read. Pairing each name with its resource id in a set checks the match while
            // ignoring row order.
            ImageView flag = (ImageView) stores.getAdapter().getView(i, null, stores).findViewById(R.id.flag);
            names.add(((Newsstand) stores.getItemAtPosition(i)).getDisplayName() + " "
                    + shadowOf(flag.getDrawable()).getCreatedFromResId());
        }
        assertEquals(new HashSet<String>(Arrays.asList("United Kingdom " + R.drawable.gb_flag,
                "United States " + R.drawable.us_flag)), names);
    }

    /** Taps the preference row with the title; returns the dialog it shows. */
    private static AlertDialog open(PreferenceActivity settings, String title) {
        ListView rows = settings.getListView();
        for (int i = 0; i < rows.getCount(); i++) {
            // Every row whose title matches is clicked, not just the first one. The idle
            // afterwards lets the dialog show, so getLatestDialog returns it.
            if (title.equals(String.valueOf(((Preference) rows.getItemAtPosition(i)).getTitle()))) {
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Builds the row view straight from the adapter, so it works even for rows that are not yet
     * laid out on screen.
     */
    private static String label(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.alarm_name)).getText().toString();
    }

    @Test
    public void turningEveryNotificationOffIsKept() {
        ActivityController<NotificationsActivity> controller =
                Robolectric.buildActivity(NotificationsActivity.class).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.notifications_listview);
        for (int i = 0; i < list.getCount(); i++) {
            list.performItemClick(list.getChildAt(i), i, i);
        }
        // The activity is paused before NotificationSettings is reinitialized, so the assertion
        // reads the state that survives leaving the screen rather than the list's own state.
        controller.pause();
        NotificationSettings.initialize();
        assertFalse(NotificationSettings.isEnabled());
    }

    /** Idles the main looper while the background sign-in runs, for at most ten seconds. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // The final assertTrue evaluates the condition once more, so a timeout fails the test
        // instead of returning quietly.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }
}
