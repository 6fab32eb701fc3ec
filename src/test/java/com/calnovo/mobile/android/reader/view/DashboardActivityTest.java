package com.calnovo.mobile.android.reader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.StartDriver;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.PdfResource;
import com.calnovo.mobile.android.reader.loader.IssueEntry;
import com.calnovo.mobile.android.reader.resources.files.ResourcePaths;
import com.calnovo.mobile.android.reader.shop.cart.ShopEntity;
import com.calnovo.mobile.android.reader.soldebex.NewBrowseActivity;
import com.calnovo.mobile.android.reader.soldebex.NewExploreExcerptBrowseActivity;
import com.calnovo.mobile.android.reader.soldebex.NewIssueBrowseActivity;
import com.calnovo.mobile.android.reader.soldebex.PdfView;
import com.calnovo.mobile.android.reader.view.dashboard.HorizontalSnapView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ReaderServer;

/**
 * The dashboard, opened by its action after a start: its sections show the stand-in service's
 * items, and a tile of each kind opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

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
    public void sectionsShowTheServicesItemsAndEachKindOfTileOpensItsScreen() throws Exception {
        // signed out: the sign-up alert, the offers, and a staff pick asks for a sign-in
        Activity dashboard = open("Sign up");
        // The described screen text is passed as the assert message, so a failure prints what the
        // dashboard showed.
        String text = StartDriver.describe(dashboard);
        assertTrue(text, !text.contains("New in your essentials"));
        // Signed out, the in-house section's indicator holds exactly two children.
        assertEquals(2, ((ViewGroup) dashboard.findViewById(R.id.dashboard_inhouse_indicator)).getChildCount());
        assertOpens(dashboard, page(dashboard, R.id.dashboard_staffpicks_pager), WelcomeActivity.class);

        // signed in with an issue of one's own
        ownIssueAndLaunch("i2001");
        // Opened again after the sign-in and sync, the dashboard must now show the essentials
        // section.
        dashboard = open("New in your essentials");
        text = StartDriver.describe(dashboard);
        assertTrue(text, text.contains("\"The Weekly Ledger\"") && text.contains("\"Orbit Science\""));
        assertTrue(text, text.contains("\"TRAVEL\"") && text.contains("\"Canyon Roads\"") && !text.contains("Sign up"));
        assertTrue(text, text.contains("\"Life on icy moons\"") || text.contains("\"The quiet sun\""));
        ViewGroup covers = page(dashboard, R.id.dashboardSnapView);
        // Tiles carry their ShopEntity as the view tag; here the second cover must belong to
        // Harbour Kitchen.
        assertEquals("Harbour Kitchen", ((ShopEntity) covers.getChildAt(1).getTag()).getDisplayName());

        // a most read, a featured and a staff picks tile open their product pages
        for (View tile : new View[] { ((ViewGroup) dashboard.findViewById(R.id.column_left)).getChildAt(1),
                covers.getChildAt(0), page(dashboard, R.id.dashboard_staffpicks_pager) }) {
            // One tile from each section, clicked in turn: the left column's second child, the
            // first cover and the first staff-pick page. Each must open a product page naming the
            // tile's entity, and going back from it must return to this same dashboard instance.
            tile.performClick();
            String title = ((ShopEntity) tile.getTag()).getDisplayName();
            assertSame(dashboard, StartDriver.back(ShopScreensTest.assertProductPage(dashboard, title, null)));
        }
        assertOpens(dashboard, dashboard.findViewById(R.id.dashboardMore), OfferActivity.class);
        assertOpens(dashboard, dashboard.findViewById(R.id.staff_picks_header), ShopItemMosaicActivity.class);
        assertOpens(dashboard, dashboard.findViewById(R.id.entitlementsBuy), ShopMainActivity.class);
    }

    @Test
    public void theExploreTileOpensItsExcerptInTheReader() throws Exception {
        Activity dashboard = open("Canyon Roads");
        View tile = dashboard.findViewById(R.id.container);
        // The explore tile receives its excerpt as a tag only after loading, so the tag is awaited
        // before it is read.
        assertTrue(settle(() -> tile.getTag() != null));
        IssueEntry excerpt = (IssueEntry) tile.getTag();
        assertEquals(excerpt.getLabel(), ((TextView) tile.findViewById(R.id.dashboard_explore_item_subtitle)).getText());
        tile.performClick();
        // the tap returns at once: the excerpt downloads off the main thread, then the reader opens
        assertNull(shadowOf(dashboard.getApplication()).peekNextStartedActivity());
        // started() waits for the intent that the finished download queues and then takes it.
        Activity reader = StartDriver.follow(started(dashboard));
        assertEquals(NewExploreExcerptBrowseActivity.class, reader.getClass());
        // an excerpt of a page-image issue (i2001), whose pages the PDF reader draws too
        assertEquals("e1", excerpt.getSlug());
        // Two pages must be downloaded and drawn for excerpt e1.
        assertShowsPages(reader, "Orbit Science", "e1", 2);
    }

    @Test
    public void aNewEssentialOpensInTheReader() throws Exception {
        ownIssueAndLaunch("i2002");
        Activity dashboard = open("New in your essentials");
        // The essentials pager's first tile belongs to the issue owned through ownIssueAndLaunch.
        page(dashboard, R.id.entitlementsSnapView).getChildAt(0).performClick();
        Activity reader = StartDriver.follow(started(dashboard));
        assertEquals(NewIssueBrowseActivity.class, reader.getClass());
        assertShowsPages(reader, "Summer 2024", "i2002", 5);
    }

    /** A signed-in user who owns the issue starts the app and opens My Library, which syncs the library. */
    private void ownIssueAndLaunch(String issueId) throws Exception {
        // The user is saved and the entitlement added before the launch, so the sync that My
        // Library runs can find the issue.
        StartDriver.saveUser("reader@example.org", "secret");
        server.addEntitlement("reader@example.org", issueId);
        Activity home = StartDriver.launch();
        shadowOf(home).clickMenuItem(R.id.option_menu_library);
        Activity library = StartDriver.follow(shadowOf(home).getNextStartedActivity());
        // A library item title in the described text shows that the sync has produced at least one
        // row.
        assertTrue(settle(() -> StartDriver.describe(library).contains("#library_item_title")));
    }

    /** The reader stays open on its issue's pages, each downloaded from the service as the PDF page it draws. */
    private static void assertShowsPages(Activity reader, String title, String issueId, int count) throws Exception {
        assertFalse(reader.isFinishing());
        // publication is read by reflection from NewBrowseActivity, the class that declares it, so
        // the same code works for both reader types used here.
        Field field = NewBrowseActivity.class.getDeclaredField("publication");
        field.setAccessible(true);
        Entitlement issue = (Entitlement) field.get(reader);
        // The last page's file existing is taken as the download being done; the loop below then
        // checks every page from 1 to count.
        assertTrue(settle(() -> new File(ResourcePaths.resolvePath(issue, PdfResource.of(count))).exists()));
        // Issues are matched by their label when they have one, otherwise by their id, which is
        // how the excerpt passes as e1.
        assertEquals(issueId, issue.getIssueLabel() != null ? issue.getIssueLabel() : issue.getIssueId());
        assertTrue(reader.getTitle().toString(), reader.getTitle().toString().contains(title));
        // The PDF view's document must hold exactly as many pages as were downloaded.
        assertEquals(count, ((PdfView) reader.findViewById(R.id.browse_pdf_view)).getDoc().getPageCount());
        for (int number = 1; number <= count; number++) {
            assertTrue(new File(ResourcePaths.resolvePath(issue, PdfResource.of(number))).exists());
        }
    }

    /** Waits for the activity that the screen starts. */
    private static Intent started(Activity activity) throws Exception {
        // Peeking leaves the intent queued, so getNextStartedActivity can then take it.
        assertTrue(settle(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null));
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    private static Activity open(String shown) throws Exception {
        Activity dashboard = StartDriver.follow(ActivityIntents.dashboardIntent);
        assertEquals(DashboardActivity.class, dashboard.getClass());
        // On timeout the compared value is the whole described text, so the failing assert prints
        // the screen; on success it is the empty string and the assert passes.
        String text = settle(() -> StartDriver.describe(dashboard).contains("Canyon Roads")
                && StartDriver.describe(dashboard).contains(shown)) ? "" : StartDriver.describe(dashboard);
        assertEquals("", text);
        return dashboard;
    }

    /** The first page of a section's snap view. */
    private static ViewGroup page(Activity activity, int snapView) {
        // A snap view holds its pages in one content group, and child 0 is the first page.
        return (ViewGroup) ((HorizontalSnapView) activity.findViewById(snapView)).getContent().getChildAt(0);
    }

    private static void assertOpens(Activity dashboard, View tile, Class<? extends Activity> screen) throws Exception {
        tile.performClick();
        // The expected screen's class name is the message, so a failure names the screen that did
        // not start.
        assertTrue(screen.getName(), settle(() -> shadowOf(dashboard.getApplication()).peekNextStartedActivity() != null));
        Intent started = shadowOf(dashboard.getApplication()).getNextStartedActivity();
        // The intent is checked by the activity the package manager resolves it to, so it matches
        // however the dashboard built it.
        assertEquals(screen.getName(),
                App.getContext().getPackageManager().resolveActivity(started, 0).activityInfo.name);
    }

    /** Runs the main looper, its clock moving on, until done or 20 seconds have passed. */
    private static boolean settle(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            // idleFor moves the looper's clock forward, so posts delayed by up to 100 ms come due
            // on each pass; the real sleep gives background threads time to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Returns the last check instead of asserting, so each caller can assert with its own
        // message.
        return done.call();
    }
}
