/*
 * Tests the settings menu, the screens it opens and the international stores list, each against a
 * ReaderServer that @Before starts and @After stops. Most steps open a menu item or tap a view,
 * then read the next started intent. Some intents are followed into live activities with
 * StartDriver.follow; for others only the target class name is compared. The sign-up test waits
 * for background work by idling the main looper until a toast appears. The store test changes the
 * session's newsstand and then opens fresh Shop and Explore screens to see the new store's
 * content.
 */
package com.calnovo.mobile.android.reader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.StartDriver;
import com.calnovo.mobile.android.reader.api.ApiClient;
import com.calnovo.mobile.android.reader.api.model.Newsstand;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.shop.cart.ShopEntity;
import com.calnovo.mobile.android.reader.view.settings.AccountSettingsAuthenticatedActivity;
import com.calnovo.mobile.android.reader.view.settingsnew.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.ReaderServer;

/**
 * The settings menu and the international stores screen, against the stand-in service.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsMenuActivityTest {

    /**
     * Replaced before each test and stopped after it, so no server outlives its test.
     */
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
    public void theMenusOfTheTopLevelScreensReachEverySection() throws Exception {
        StartDriver.saveUser("reader@example.org", "secret-1");
        Activity shop = StartDriver.launch();
        assertEquals(ShopMainActivity.class, shop.getClass());
        // Only the target class is compared; the settings screen is never started, so the shop
        // stays the screen whose menu is used next.
        assertEquals(SettingsActivity.class.getName(), choose(shop, R.id.setting_menu_settings).getComponent().getClassName());
        Activity library = StartDriver.follow(choose(shop, R.id.option_menu_library));
        assertEquals(LibraryActivity.class, library.getClass());
        assertEquals(HelpActivity.class.getName(), choose(library, R.id.option_menu_faq).getComponent().getClassName());
        assertEquals(BookmarkActivity.class.getName(), choose(library, R.id.option_menu_bookmarks).getComponent().getClassName());
        assertEquals(ShopMainActivity.class.getName(), choose(library, R.id.option_menu_store).getComponent().getClassName());
        // Sign-out is only started; its confirmation dialog is left unanswered, so the user stays
        // signed in and the Library's menu is used again below.
        shadowOf(library).getOptionsMenu().performIdentifierAction(R.id.sign_out_menu_item, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Activity explore = StartDriver.follow(choose(library, R.id.option_menu_explore));
        assertEquals(ExploreActivity.class, explore.getClass());
        Activity menu = StartDriver.follow(choose(explore, R.id.menu_explore_more));
        assertEquals(SettingsMenuActivity.class, menu.getClass());
        menu.findViewById(R.id.menu_category_account).performClick();
        // The account category starts a separate activity here; only its class is checked, and no
        // account screen is opened.
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(AccountSettingsAuthenticatedActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Picks the item from the screen's options menu; returns the intent of the screen it starts. */
    private static Intent choose(Activity screen, int itemId) {
        Menu menu = shadowOf(screen).getOptionsMenu();
        // findItem returns null for an id the menu lacks, which ends the test with an exception
        // before the visibility check.
        assertTrue(menu.findItem(itemId).isVisible());
        menu.performIdentifierAction(itemId, 0);
        // Taking the next started intent removes it from the queue, so each call to choose sees
        // only the intent its own item started; it is null if the item started nothing.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    @Config(qualifiers = "large")
    public void onALargeScreenTheAccountFormsOpenInTheSecondPane() {
        // Signing out first makes the account category show the sign-in forms rather than the
        // signed-in account screen.
        SessionManager.getInstance().logout();
        Activity menu = StartDriver.follow(ActivityIntents.settingsMenuIntent);
        menu.findViewById(R.id.menu_category_account).performClick();
        // On a large screen the forms swap inside the menu activity's second pane: no new activity
        // is followed, and the sign-in email field is gone while the register button is present.
        tap(menu, R.id.activity_sign_in_text_signup);
        assertNull(menu.findViewById(R.id.activity_sign_in_email));
        assertNotNull(menu.findViewById(R.id.account_register_button));
        // Goes back to the sign-in form, then on to the password reset form, which must likewise
        // replace the sign-in form.
        tap(menu, R.id.account_sign_up_link);
        tap(menu, R.id.activity_sign_in_text_reset);
        assertNull(menu.findViewById(R.id.activity_sign_in_email));
        assertNotNull(menu.findViewById(R.id.forgot_submit_button));
    }

    @Test
    public void theAccountsSignUpFormSignsUpAndSignsInTheUser() throws Exception {
        SessionManager.getInstance().logout();
        Activity menu = StartDriver.follow(ActivityIntents.settingsMenuIntent);
        menu.findViewById(R.id.menu_category_account).performClick();
        // Without the large qualifier, the account category starts its own activity, which is
        // followed so its form can be filled.
        Activity account = StartDriver.follow(shadowOf(menu).getNextStartedActivity());
        tap(account, R.id.activity_sign_in_text_signup);
        // Mismatched passwords must be refused with the password_notequal_error dialog before any
        // account exists: authenticate answers code 0 here and 1 after the real sign-up.
        signUp(account, "new.member@example.org", "secret-7", "secret-8");
        TextView refusal = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_body);
        assertEquals(account.getString(R.string.password_notequal_error), refusal.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(0, ApiClient.authenticate("new.member@example.org", "secret-7", null).getCode());

        signUp(account, "new.member@example.org", "secret-7", "secret-7");
        // Sign-up runs in the background; the loop idles the main looper every 20 ms for at most
        // ten seconds until the first toast appears.
        long end = System.currentTimeMillis() + 10000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(account.getString(R.string.settings_account_created), ShadowToast.getTextOfLatestToast());
        assertEquals("new.member@example.org", SessionManager.getInstance().getCurrentUser().getUserId());
        assertEquals(1, ApiClient.authenticate("new.member@example.org", "secret-7", null).getCode());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(account.isFinishing());
        // resolveActivity is used because the intent may not name a component; the activity it
        // resolves to must be ShopMainActivity.
        Intent home = shadowOf(account).getNextStartedActivity();
        assertEquals(ShopMainActivity.class.getName(),
                App.getContext().getPackageManager().resolveActivity(home, 0).activityInfo.name);
    }

    /**
     * Fills all three fields before the submit tap, so the retyped value is what decides whether
     * the passwords match.
     */
    private static void signUp(Activity screen, String email, String password, String retyped) {
        ((EditText) screen.findViewById(R.id.account_email)).setText(email);
        ((EditText) screen.findViewById(R.id.account_password)).setText(password);
        ((EditText) screen.findViewById(R.id.account_retype_password)).setText(retyped);
        tap(screen, R.id.account_submit_button);
    }

    /**
     * Idling before the click lets pending layout and posted work finish; idling after runs what
     * the click posted before the caller asserts.
     */
    private static void tap(Activity screen, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void choosingAnotherStoreOpensThatStoresShopAndExplore() throws Exception {
        StartDriver.saveUser("reader@example.org", "secret-1");
        // Before the store changes, Explore's text must contain the quoted category Science; the
        // last lines expect it gone and Food present.
        Activity explore = ExploreScreensTest.openExplore();
        assertTrue(StartDriver.describe(explore).contains("\"Science\""));
        shadowOf(explore).clickMenuItem(R.id.menu_explore_more);
        Activity menu = StartDriver.follow(shadowOf(explore).getNextStartedActivity());
        menu.findViewById(R.id.menu_category_international_stores).performClick();
        Activity screen = StartDriver.follow(shadowOf(menu).getNextStartedActivity());
        ListView list = (ListView) screen.findViewById(R.id.international_stores_listview);
        // Waits for rows to be laid out as well as for the adapter, because the flag check reads
        // child views.
        ShopScreensTest.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(2, list.getCount());
        for (int i = 0; i < list.getCount(); i++) {
            String name = ((Newsstand) list.getItemAtPosition(i)).getDisplayName();
            // The flag view's background records the drawable resource it came from: the United
            // Kingdom row must use gb_flag and every other row us_flag.
            int flag = shadowOf(list.getChildAt(i).findViewById(R.id.flag).getBackground()).getCreatedFromResId();
            assertEquals(name, "United Kingdom".equals(name) ? R.drawable.gb_flag : R.drawable.us_flag, flag);
        }
        // Clicks every row named United Kingdom; with two rows only that one changes the session's
        // newsstand id checked below.
        for (int i = 0; i < list.getCount(); i++) {
            if ("United Kingdom".equals(((Newsstand) list.getItemAtPosition(i)).getDisplayName())) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        assertEquals("244722230", SessionManager.getInstance().getNewsstandId());
        // A Shop opened after the change must list the new store's publications: item 1 is read
        // because item 0 of a tab list is the tab's title string.
        Activity shop = StartDriver.follow(ActivityIntents.createShopMainIntent());
        assertEquals(ShopMainActivity.class, shop.getClass());
        ListView tabList = (ListView) shop.findViewById(R.id.shop_list);
        // Waits for more than one item so that index 1 exists.
        ShopScreensTest.waitFor(() -> tabList.getAdapter() != null && tabList.getAdapter().getCount() > 1);
        assertEquals("Moorland Walks", ((ShopEntity) tabList.getAdapter().getItem(1)).getDisplayName());
        shadowOf(shop).clickMenuItem(R.id.option_menu_explore);
        explore = StartDriver.follow(shadowOf(shop).getNextStartedActivity());
        String text = StartDriver.describe(explore);
        assertTrue(text, text.contains("\"Food\"") && !text.contains("\"Science\""));
    }
}
