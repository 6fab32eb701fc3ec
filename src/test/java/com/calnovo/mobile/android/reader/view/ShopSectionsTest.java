/*
 * Drives the shop's subcategory and deals screens through Robolectric, against a reader server
 * that each test starts and stops. The two xlarge tests share onXLargeScreen, which saves a user,
 * opens the News category, taps its first subcategory row and checks the title and tiles of the
 * screen that opens. The deals test instead opens its screen straight from an intent built from
 * the storefront's science category. Both paths end the same way: shownNames waits for the
 * thumbnail grid and reads each cell's ShopEntity tag, and tapTile clicks the matching cell and
 * checks the product page.
 */
package com.calnovo.mobile.android.reader.view;

import static com.calnovo.mobile.android.reader.view.ShopScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.StartDriver;
import com.calnovo.mobile.android.reader.api.ApiClient;
import com.calnovo.mobile.android.reader.shop.cart.ShopEntity;
import com.calnovo.mobile.android.reader.shop.cart.ShopPriceInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.ReaderServer;

/**
 * The subcategory and section screens of the shop, against the stand-in service.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopSectionsTest {

    /**
     * Set fresh before every test and shut down after it, so no server state carries from one test
     * to the next.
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
    @Config(qualifiers = "xlarge-port")
    public void aSubcategoryRowOpensItsPublications() throws Exception {
        // The portrait layout keeps its subcategory rows in the left column view, while the
        // landscape test passes its own container id, so both orientations run the same walk.
        onXLargeScreen(R.id.shop_main_cat_left);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aSubcategoryRowOpensItsPublicationsInLandscape() throws Exception {
        onXLargeScreen(R.id.shop_main_landscape_container);
    }

    /** From the launcher, the Shop home's News button, then the first subcategory row of its screen. */
    private void onXLargeScreen(int rowsId) throws Exception {
        // The user is saved before launch because the launcher routes by the saved user; with none
        // it would stop at the welcome screen instead of reaching the shop.
        StartDriver.saveUser("shopper@example.org", "secret");
        Activity category = ShopScreensTest.openCategory(StartDriver.launch(), "News");
        assertTrue(category instanceof ShopCategoryActivity);
        ViewGroup rows = (ViewGroup) category.findViewById(rowsId);
        // The rows fill in only after the category loads in the background, so this waits for at
        // least one child; clicking earlier would hit an empty container.
        waitFor(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        // The click only records the next activity's intent on the application's shadow; follow is
        // given that intent and returns the screen that opens.
        Activity screen = StartDriver.follow(shadowOf(category.getApplication()).getNextStartedActivity());
        assertTrue(screen instanceof ShopSubcategoryActivity);
        assertEquals("News | World", screen.getTitle().toString());
        // The grid must hold exactly one publication, so an extra or a missing tile fails this
        // list equality.
        assertEquals(list("Far Dispatch"), shownNames(screen));
        tapTile(screen, "Far Dispatch");
    }

    @Test
    public void aDealsSectionListsItsPublications() throws Exception {
        // Passing null fetches the storefront from the test server; its science category supplies
        // the id, name and shop URL that the deals intent carries.
        ShopPriceInfo science = ApiClient.fetchStorefront(null).findCategoryById("science");
        Activity screen = StartDriver.follow(ActivityIntents.createShopActionIntent(ActivityIntents.shopDealsActivity,
                science.getId(), science.getDisplayName(), science.getShopUrl()));
        assertTrue(screen instanceof ShopDealsActivity);
        assertEquals(list("Orbit Science"), shownNames(screen));
        tapTile(screen, "Orbit Science");
    }

    /**
     * Builds a one-element mutable list so it can be compared with shownNames through List.equals.
     */
    private static List<String> list(String name) {
        List<String> names = new ArrayList<String>();
        names.add(name);
        return names;
    }

    /** Taps the thumbnail of the named publication: its product page opens. */
    private static void tapTile(Activity screen, String name) throws Exception {
        // The grid holds rows, each a ViewGroup of cells; only cells tagged with a ShopEntity
        // count as tiles, and the first one whose display name matches is clicked.
        ViewGroup grid = (ViewGroup) screen.findViewById(R.id.shop_thumbsly);
        for (int row = 0; row < grid.getChildCount(); row++) {
            ViewGroup cells = (ViewGroup) grid.getChildAt(row);
            for (int i = 0; i < cells.getChildCount(); i++) {
                View cell = cells.getChildAt(i);
                if (cell.getTag() instanceof ShopEntity && name.equals(((ShopEntity) cell.getTag()).getDisplayName())) {
                    cell.performClick();
                    ShopScreensTest.assertProductPage(screen, name, null);
                    return;
                }
            }
        }
        // Reached only when no tile in any row matches, so the failure message is the missing
        // publication's name.
        throw new AssertionError(name);
    }

    /** The names of the publications that the thumbnail grid shows, once it shows any. */
    private static List<String> shownNames(Activity screen) throws Exception {
        ViewGroup grid = (ViewGroup) screen.findViewById(R.id.shop_thumbsly);
        // Waiting for a first row keeps this from reading an empty grid before the background
        // load; the names come out in grid order, rows top to bottom and cells left to right.
        waitFor(() -> grid.getChildCount() > 0);
        List<String> names = new ArrayList<String>();
        for (int row = 0; row < grid.getChildCount(); row++) {
            ViewGroup cells = (ViewGroup) grid.getChildAt(row);
            for (int i = 0; i < cells.getChildCount(); i++) {
                View cell = cells.getChildAt(i);
                if (cell.getTag() instanceof ShopEntity) {
                    names.add(((ShopEntity) cell.getTag()).getDisplayName());
                }
            }
        }
        return names;
    }
}
