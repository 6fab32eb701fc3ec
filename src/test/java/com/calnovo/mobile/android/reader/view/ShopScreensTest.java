/*
 * Tests the storefront's tabs, lists, categories, dashboard mosaic and tablet banners, each
 * against a ReaderServer that is started and stopped per test. It also holds static helpers that
 * other tests share. waitFor idles the main looper until a condition holds, for up to ten seconds.
 * tapRowWithPrice waits for a row's price, taps it and returns that price. assertProductPage
 * follows the started intent into ShopBuyPageActivity and checks its title, cover, price and, when
 * a price is given, the offer. A typical step taps a view, reads the next started intent from the
 * application's shadow and follows it.
 */
package com.calnovo.mobile.android.reader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.StartDriver;
import com.calnovo.mobile.android.reader.shop.cart.ShopDetails;
import com.calnovo.mobile.android.reader.shop.cart.ShopEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.ReaderServer;

/**
 * The shop screens that the storefront opens, against the stand-in service.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopScreensTest {

    /**
     * Started before each test and stopped after it.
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
    public void theShopsTabsListsAndCategoriesOpenTheProductPage() throws Exception {
        StartDriver.saveUser("shopper@example.org", "secret");
        Activity shop = StartDriver.launch();
        assertTrue(shop instanceof ShopMainActivity);
        String[] titles = { "Featured", "New this week", "Staff picks" };
        int[] tabs = { R.id.all_tab, R.id.second_tab, R.id.third_tab };
        TextView third = (TextView) shop.findViewById(R.id.third_tab);
        // Tab titles arrive in the background, so the test waits until the third tab shows its
        // title.
        waitFor(() -> titles[2].equals(third.getText().toString()));
        ListView tabList = (ListView) shop.findViewById(R.id.shop_list);
        // The featured pager's first tile is the first tab's first publication.
        ViewGroup pager = (ViewGroup) shop.findViewById(R.id.shop_pager);
        waitFor(() -> pager.getChildCount() > 0);
        ((ViewGroup) ((ViewGroup) pager.getChildAt(0)).getChildAt(0)).getChildAt(1).performClick();
        // Item 1 is read because item 0 of the tab list is the tab's title string, as the loop
        // checks; a null price skips the offer check.
        assertProductPage(shop, ((ShopEntity) tabList.getAdapter().getItem(1)).getDisplayName(), null);
        for (int i = 0; i < tabs.length; i++) {
            // Each tab tap refills the shared tabList; the first publication (item 1) and then,
            // through the search button's generic list, the last row are both opened.
            shop.findViewById(tabs[i]).performClick();
            assertEquals(titles[i], ((TextView) shop.findViewById(tabs[i])).getText().toString());
            assertEquals(titles[i], tabList.getAdapter().getItem(0));
            ShopEntity first = (ShopEntity) tabList.getAdapter().getItem(1);
            assertProductPage(shop, first.getDisplayName(), tapRowWithPrice(tabList, 1));

            shop.findViewById(R.id.shop_search_button).performClick();
            // The application's shadow is read because starts from any of its activities are
            // queued there.
            Activity generic = StartDriver.follow(shadowOf(shop.getApplication()).getNextStartedActivity());
            assertEquals(titles[i], generic.getActionBar().getTitle().toString());
            ListView genericList = (ListView) generic.findViewById(R.id.generic_list);
            // getCount() minus one is the generic list's last row, so both ends of the lists get a
            // product page.
            ShopEntity last = (ShopEntity) genericList.getAdapter().getItem(genericList.getCount() - 1);
            assertProductPage(generic, last.getDisplayName(), tapRowWithPrice(genericList, genericList.getCount() - 1));
        }

        ViewGroup categories = (ViewGroup) shop.findViewById(R.id.shop_categories);
        // The first category button must open ShopCategoryActivity titled News, listing The Weekly
        // Ledger but not Orbit Science, with any progress view hidden.
        categories.getChildAt(0).performClick();
        Activity screen = StartDriver.follow(shadowOf(shop.getApplication()).getNextStartedActivity());
        assertTrue(screen instanceof ShopCategoryActivity);
        ListView list = (ListView) screen.findViewById(R.id.sub_category_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals("News", screen.getActionBar().getTitle().toString());
        assertTrue(names(list.getAdapter()).contains("The Weekly Ledger"));
        assertTrue(!names(list.getAdapter()).contains("Orbit Science"));
        assertTrue(screen.findViewById(R.id.progress) == null
                || screen.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
        assertProductPage(screen, "The Weekly Ledger", tapRowWithPrice(list, "The Weekly Ledger"));
    }

    @Test
    @Config(qualifiers = "xlarge-port")
    public void onATabletEachCategoryShowsItsTopTitle() throws Exception {
        StartDriver.saveUser("tablet.shopper@example.org", "secret");
        Activity shop = StartDriver.launch();
        ViewGroup buttons = (ViewGroup) shop.findViewById(R.id.shop_categories);
        waitFor(() -> buttons.getChildCount() > 0);
        // Pairs of entries: each even index is a category button's text and the next odd index is
        // that category's top title, so four buttons are expected.
        String[] picks = { "News", "The Weekly Ledger", "Science", "Orbit Science", "Lifestyle", "Harbour Kitchen",
                "Travel", "Night Ferries" };
        assertEquals(picks.length / 2, buttons.getChildCount());
        for (int i = 0; i < buttons.getChildCount(); i++) {
            assertEquals(picks[2 * i], ((TextView) buttons.getChildAt(i)).getText().toString());
            buttons.getChildAt(i).performClick();
            Activity category = StartDriver.follow(shadowOf(shop.getApplication()).getNextStartedActivity());
            ViewGroup pager = (ViewGroup) category.findViewById(R.id.shop_cat_pager);
            waitFor(() -> pager.getChildCount() > 0 && ((ViewGroup) pager.getChildAt(0)).getChildCount() > 0);
            ((ViewGroup) ((ViewGroup) pager.getChildAt(0)).getChildAt(0)).getChildAt(1).performClick();
            // StartDriver.back is applied twice, starting from the product page, so the next loop
            // round taps its category button on the shop.
            StartDriver.back(StartDriver.back(assertProductPage(category, picks[2 * i + 1], null)));
        }
    }

    @Test
    public void theDashboardsStaffPicksSeeAllShowsTheCategorysMosaicAndATileOpensItsProduct() throws Exception {
        Activity dashboard = StartDriver.follow(ActivityIntents.dashboardIntent);
        TextView heading = (TextView) dashboard.findViewById(R.id.staff_picks_title);
        // The header is tapped only once the staff picks heading has loaded as TRAVEL.
        waitFor(() -> "TRAVEL".equals(heading.getText().toString()));
        dashboard.findViewById(R.id.staff_picks_header).performClick();
        Activity mosaic = StartDriver.follow(shadowOf(dashboard.getApplication()).getNextStartedActivity());
        assertEquals(ShopItemMosaicActivity.class, mosaic.getClass());
        ViewGroup grid = (ViewGroup) mosaic.findViewById(R.id.shop_thumbsly);
        List<View> tiles = new ArrayList<View>();
        // Each poll clears and rebuilds the list, so repeated polls never add a tile twice; only
        // cells with a tag that are shown count.
        waitFor(() -> {
            tiles.clear();
            for (int row = 0; row < grid.getChildCount(); row++) {
                ViewGroup cells = (ViewGroup) grid.getChildAt(row);
                for (int cell = 0; cell < cells.getChildCount(); cell++) {
                    if (cells.getChildAt(cell).getTag() != null && cells.getChildAt(cell).isShown()) {
                        tiles.add(cells.getChildAt(cell));
                    }
                }
            }
            return !tiles.isEmpty();
        });
        assertTrue(mosaic.getTitle().toString(), mosaic.getTitle().toString().endsWith("| Travel"));
        assertTrue(mosaic.findViewById(R.id.progressbar).getVisibility() != View.VISIBLE);
        assertTrue(StartDriver.describe(mosaic), tiles.size() > 1);
        List<String> names = new ArrayList<String>();
        for (View tile : tiles) {
            names.add(((ShopEntity) tile.getTag()).getDisplayName());
        }
        // The set's size equals the list's only if no publication appears on two tiles; the names
        // are printed on failure.
        assertEquals(names.toString(), new HashSet<String>(names).size(), names.size());
        View last = tiles.get(tiles.size() - 1);
        last.performClick();
        assertProductPage(mosaic, ((ShopEntity) last.getTag()).getDisplayName(), null);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aTabletCategorysBannerNamingAPublicationOpensItsProductPage() throws Exception {
        StartDriver.saveUser("shopper@example.org", "secret");
        Activity category = openCategory(StartDriver.launch(), "Science");
        ViewGroup banners = (ViewGroup) category.findViewById(R.id.shop_main_autopager);
        waitFor(() -> banners.getChildCount() > 0);
        View banner = banners.getChildAt(0);
        // The first banner's tag must name publication p200, and tapping it must open Orbit
        // Science's page.
        assertEquals("p200", ((ShopDetails) banner.getTag()).getPublicationId());
        banner.performClick();
        assertProductPage(category, "Orbit Science", null);
    }

    /** The Shop home's category button with this name, once the buttons show, then its screen. */
    static Activity openCategory(Activity shop, String name) throws Exception {
        ViewGroup categories = (ViewGroup) shop.findViewById(R.id.shop_categories);
        waitFor(() -> categories.getChildCount() > 0);
        // Every button with the name is clicked; if none matches, nothing starts and follow
        // receives no intent.
        for (int i = 0; i < categories.getChildCount(); i++) {
            if (name.equals(((TextView) categories.getChildAt(i)).getText().toString())) {
                categories.getChildAt(i).performClick();
            }
        }
        return StartDriver.follow(shadowOf(shop.getApplication()).getNextStartedActivity());
    }

    /** Taps the list's row of the named publication once its price shows; returns the price. */
    static String tapRowWithPrice(ListView list, String name) throws Exception {
        // The instanceof check skips title rows such as the tab title string at item 0.
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            Object item = list.getAdapter().getItem(position);
            if (item instanceof ShopEntity && name.equals(((ShopEntity) item).getDisplayName())) {
                return tapRowWithPrice(list, position);
            }
        }
        // The missing name is the failure message.
        throw new AssertionError(name);
    }

    /** Taps the list's row at position once its price shows; returns the price. */
    private static String tapRowWithPrice(ListView list, int position) throws Exception {
        // A one-element array lets the lambda hand the row it built back to the method.
        View[] row = new View[1];
        waitFor(() -> {
            // A row is rebuilt on every poll with no recycled view, so its price text reflects the
            // latest data; ... shows until the price has loaded.
            row[0] = list.getAdapter().getView(position, null, list);
            return !"...".equals(((TextView) row[0].findViewById(R.id.magazine_price)).getText().toString());
        });
        // The click uses the row that showed the price, and that price is returned for the caller
        // to compare with the product page's offer.
        list.performItemClick(row[0], position, position);
        return ((TextView) row[0].findViewById(R.id.magazine_price)).getText().toString();
    }

    /**
     * The product page that the tap opened shows the product's cover, title, issue price and the
     * offer at the price that its list row showed.
     */
    public static ShopBuyPageActivity assertProductPage(Activity from, String title, String offerPrice) throws Exception {
        Activity next = StartDriver.follow(shadowOf(from.getApplication()).getNextStartedActivity());
        assertEquals(ShopBuyPageActivity.class, next.getClass());
        ShopBuyPageActivity page = (ShopBuyPageActivity) next;
        TextView buy = (TextView) page.findViewById(R.id.buttonHolder);
        // The buy button gains its listener only once the page has loaded, so the checks wait for
        // it.
        waitFor(() -> buy.hasOnClickListeners());
        assertEquals(title, page.getActionBar().getTitle().toString());
        assertEquals(title, ((TextView) page.findViewById(R.id.offerSubtitle)).getText().toString());
        assertTrue(((ImageView) page.findViewById(R.id.coverImage)).getDrawable() != null);
        assertTrue(buy.getText().toString().startsWith("$"));
        // Callers that reach the page from a tile or banner pass no price, which skips the offer
        // check.
        if (offerPrice != null) {
            assertEquals(offerPrice, ((TextView) page.findViewById(R.id.subscribe)).getText().toString());
        }
        return page;
    }

    private static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<String>();
        // Collects the display names of the ShopEntity items only, skipping title rows.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ShopEntity) {
                names.add(((ShopEntity) item).getDisplayName());
            }
        }
        return names;
    }

    /** Idles the main looper while the background loads run, for at most ten seconds. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // The deadline is ten seconds; the loop idles the main looper and sleeps 20 ms between
        // checks.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so a timeout fails with timed out; a
        // condition met right at the deadline still passes.
        assertTrue("timed out", done.call());
    }
}
