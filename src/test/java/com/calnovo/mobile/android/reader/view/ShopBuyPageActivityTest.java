/*
 * Tests the shop's buy page: buying at a checkout that leaves the issue unpaid, sharing, signing
 * in from the buy button and the tablet language label. Each test starts its own ReaderServer and
 * reaches the page through openProduct, which waits for the featured list and hands the tap to
 * ShopScreensTest's helpers. Those helpers check the product page, so each test here only adds its
 * own assertions. NAME_ASCENDING runs the tests in name order: buying, signing in, the share test,
 * then the xlarge-land tablet test last.
 */
package com.calnovo.mobile.android.reader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.StartDriver;
import com.calnovo.mobile.android.reader.api.ApiClient;
import com.calnovo.mobile.android.reader.library.LibraryDatabase;
import com.calnovo.mobile.android.reader.session.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.server.ReaderServer;

/**
 * The shop's buy page against the stand-in service, whose checkout answers unpaid. The page fixes
 * its payment page for the device when its class loads, once a process: the phone's test first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopBuyPageActivityTest {

    /**
     * Started before each test and stopped after it; the share test reads its base URL.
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
    public void buyingAnIssueAtTheUnpaidCheckoutGrantsNothing() throws Exception {
        StartDriver.saveUser("buyer@example.org", "secret");
        Activity shop = StartDriver.launch();
        ShopBuyPageActivity page = openProduct(shop, "The Weekly Ledger");
        TextView buy = (TextView) page.findViewById(R.id.buttonHolder);
        assertEquals("May 2024", ((TextView) page.findViewById(R.id.price)).getText().toString());

        buy.performClick();
        // The buy tap starts an activity whose shop_url extra must carry the product and sku query
        // of the checkout payment page; following it runs the checkout.
        Intent checkout = shadowOf(page.getApplication()).getNextStartedActivity();
        String url = checkout.getStringExtra("shop_url");
        assertTrue(url, url.contains("checkout/payment-popup.jsp?productId=p100&skuId=i1003"));
        StartDriver.follow(checkout);

        // The current user's provider is the profile id under which the library database keeps
        // that user's issues.
        String profileId = SessionManager.getInstance().getCurrentUser().getProvider();
        LibraryDatabase database = LibraryDatabase.getInstance(App.getContext());
        // The library is checked through checkAppVersion before the database is read; an empty
        // issue list for the profile then shows the unpaid checkout granted nothing.
        assertEquals(1, ApiClient.checkAppVersion(profileId, database).getCode());
        // The database is opened before the query; the finally block closes the cursor and then
        // the database even when the count assertion fails.
        database.open();
        Cursor issues = database.getAllIssues(profileId);
        try {
            assertEquals(0, issues.getCount());
        } finally {
            issues.close();
            database.close();
        }
    }

    @Test
    public void theBuyPagesShareSharesTheProductShown() throws Exception {
        StartDriver.saveUser("sharer@example.org", "secret");
        Activity shop = StartDriver.launch();
        ShopBuyPageActivity page = openProduct(shop, "Orbit Science");
        TextView share = (TextView) page.findViewById(R.id.buyPage_share);
        assertTrue(share.isShown());
        assertEquals("Share", share.getText().toString());

        share.performClick();
        Activity providers = StartDriver.follow(shadowOf(page.getApplication()).getNextStartedActivity());
        assertEquals(ProviderListSmartphoneActivity.class, providers.getClass());
        ListView list = (ListView) providers.findViewById(R.id.list);
        // Four provider rows are expected; row 3, the last, is clicked with a view built by the
        // adapter, and it starts a chooser.
        assertEquals(4, list.getCount());
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        Intent chooser = shadowOf(providers.getApplication()).getNextStartedActivity();
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, so the subject and text
        // are read from the inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Orbit Science", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String link = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared link must point at this server and name the sku of the page shown.
        assertTrue(link, link.startsWith(server.getBaseUrl()) && link.contains(page.skuId));
    }

    @Test
    public void signingInFromBuyComesBackToTheProductPage() throws Exception {
        // The account is registered but not saved as the signed-in user, so the buy tap below
        // opens the sign-in screen instead of checkout.
        ApiClient.register("late.buyer@example.org", "right-pass", false, false, null);
        Activity welcome = StartDriver.launch();
        shadowOf(welcome).getOptionsMenu().performIdentifierAction(R.id.option_menu_store, 0);
        Activity shop = StartDriver.follow(shadowOf(welcome).getNextStartedActivity());
        ShopBuyPageActivity page = openProduct(shop, "Orbit Science");

        page.findViewById(R.id.buttonHolder).performClick();
        Activity signIn = StartDriver.follow(shadowOf(page.getApplication()).getNextStartedActivity());
        ((EditText) signIn.findViewById(R.id.txtLoginUsername)).setText("late.buyer@example.org");
        ((EditText) signIn.findViewById(R.id.txtLoginPassword)).setText("wrong-pass");
        signIn.findViewById(R.id.btnLoginSkip).performClick();
        // Waits for the toast about the wrong password, which must be account_invalid_login,
        // before retrying with the right one.
        ShopScreensTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(signIn.getString(R.string.account_invalid_login), ShadowToast.getTextOfLatestToast());
        ((EditText) signIn.findViewById(R.id.txtLoginPassword)).setText("right-pass");
        signIn.findViewById(R.id.btnLoginSkip).performClick();
        // Waits until the session holds a user; settle must then return the very same product page
        // instance, not a new one.
        ShopScreensTest.waitFor(() -> SessionManager.getInstance().hasCurrentUser());
        assertSame(page, StartDriver.settle(signIn));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void theProductPageOnATabletNamesThePublicationsLanguage() throws Exception {
        StartDriver.saveUser("buyer@example.org", "secret");
        Activity shop = StartDriver.launch();
        ShopBuyPageActivity page = openProduct(shop, "Orbit Science");
        // The tablet layout's languageLabel joins the publication's country and language.
        assertEquals("US | Language: English", ((TextView) page.findViewById(R.id.languageLabel)).getText().toString());
    }

    /** The Shop's featured list, once loaded, then the product page of the row with this title. */
    static ShopBuyPageActivity openProduct(Activity shop, String title) throws Exception {
        // Waits for more than two rows so the featured publications, not just the header, have
        // loaded.
        ListView featured = (ListView) shop.findViewById(R.id.shop_list);
        ShopScreensTest.waitFor(() -> featured.getAdapter() != null && featured.getCount() > 2);
        // The price the row showed is handed on, so the page's offer must match it.
        return ShopScreensTest.assertProductPage(shop, title, ShopScreensTest.tapRowWithPrice(featured, title));
    }
}
