/*
 * The test first owns issue i2001 of p200 and places a StackWidgetProvider widget. It then clicks
 * the first two categories in WidgetCategoryActivity, pauses that screen and runs the main
 * looper's pending work. The service's factory is fed into the widget's StackView through
 * LauncherAdapter. Tiles are found by section and text, polling until they show, then tapped, and
 * the started screens are followed with StartDriver.follow. Every merchandising banner is checked
 * at the end.
 */
package com.calnovo.mobile.android.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityOptions;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.StackView;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.shop.cart.ShopEntity;
import com.calnovo.mobile.android.reader.view.ExploreCategoryActivity;
import com.calnovo.mobile.android.reader.view.LibraryActivity;
import com.calnovo.mobile.android.reader.view.ShopActivity;
import com.calnovo.mobile.android.reader.view.ShopCategoryActivity;
import com.calnovo.mobile.android.reader.view.ShopScreensTest;
import com.calnovo.mobile.android.reader.view.settings.WidgetCategoryActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import standin.server.ReaderServer;

/**
 * The home-screen widget, driven as the system and the launcher drive it: the widget placed, its
 * categories chosen in the settings (which sends APPWIDGET_UPDATE), the stack view's tiles taken
 * from the service's factory, and a tile tapped.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StackWidgetTest {

    private ReaderServer server;

    @Before
    public void startServer() throws Exception {
        // Resets the JVM-wide state that an earlier test left and returns the server this test's
        // application was created with.
        server = StartDriver.startServer();
    }

    @After
    public void stopServer() throws Exception {
        // Runs after a failed test too, so the download service and the server never outlive it.
        StartDriver.stop(server);
    }

    @Test
    public void tilesShowTheirItemsAndOpenTheirScreens() throws Exception {
        // The signed-in user owns i2001 and the library is synced, so an issue tile for it can
        // appear.
        StartDriver.ownIssue(server, "p200", "i2001");
        AppWidgetManager manager = AppWidgetManager.getInstance(App.getContext());
        // The widget id returned here is used below to read back the widget's views.
        int widgetId = shadowOf(manager).createWidget(StackWidgetProvider.class, R.layout.stack_widget_main);

        ActivityController<WidgetCategoryActivity> settings = Robolectric.buildActivity(WidgetCategoryActivity.class,
                new Intent(App.getContext(), WidgetCategoryActivity.class)).setup();
        ListView categories = (ListView) settings.get().findViewById(R.id.activity_widget_categories_listview);
        // Idles the main looper until the list has at least the two rows clicked next.
        waitFor(categories, 2);
        // Gives the list a size, so that it lays out row views that getChildAt can return.
        categories.layout(0, 0, 480, 800);
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        settings.pause();
        // Runs the work that the clicks and pause posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        StackView stack = (StackView) shadowOf(manager).getViewFor(widgetId).findViewById(R.id.stack_view);
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(StackWidgetService.class)
                .onGetViewFactory(new Intent(App.getContext(), StackWidgetService.class));
        // Called in the order the system uses before any getViewAt: onCreate, then
        // onDataSetChanged to load the data.
        factory.onCreate();
        factory.onDataSetChanged();
        stack.setAdapter(new LauncherAdapter(factory));

        View shopItem = tile(stack, R.id.l_shopItem, R.id.l_shopItem_title, "Orbit Science");
        assertEquals("Summer 2024", text(shopItem, R.id.l_shopItem_detail));
        assertNotNull(((ImageView) shopItem.findViewById(R.id.l_shopItem_thumb)).getDrawable());
        shopItem.findViewById(R.id.l_shopItem).performClick();
        // The shop tile opens the product page of i2002, not of the owned issue.
        Activity shop = ShopScreensTest.assertProductPage(settings.get(), "Orbit Science", null);
        assertTrue(shop.getIntent().getStringExtra("shop_url").endsWith("/issue/i2002"));

        View issue = tile(stack, R.id.l_issue, R.id.l_issue_pubTitle, "Orbit Science");
        assertEquals("Spring 2024", text(issue, R.id.l_issue_issueTitle));
        assertNotNull(((ImageView) issue.findViewById(R.id.l_issue_cover)).getDrawable());
        // tap clicks the tile's section and follows the screen it starts.
        Activity library = tap(issue, R.id.l_issue);
        assertEquals(LibraryActivity.class, library.getClass());
        assertEquals("i2001", library.getIntent().getStringExtra("issue_id"));
        // describe puts shown text in quotes, so this checks that a visible view shows the issue
        // title.
        assertTrue(StartDriver.describe(library).contains("\"Spring 2024\""));

        View excerpt = tile(stack, R.id.l_excerpt, R.id.l_excerpt_title, "The quiet sun");
        assertNotNull(((ImageView) excerpt.findViewById(R.id.l_excerpt_img_l)).getDrawable());
        Activity category = tap(excerpt, R.id.l_excerpt);
        assertEquals(ExploreCategoryActivity.class, category.getClass());
        assertFalse(category.isFinishing());
        // Index 1 means the gallery opens on its second page, not on the first.
        assertEquals(1, ((ViewPager) category.findViewById(R.id.issue_gallery)).getCurrentItem());
        // The stack holds a second excerpt tile, which must also have its image.
        excerpt = tile(stack, R.id.l_excerpt, R.id.l_excerpt_title, "Frost on the rings");
        assertNotNull(((ImageView) excerpt.findViewById(R.id.l_excerpt_img_l)).getDrawable());

        // The news banner names its category, the science banner a publication.
        Set<String> merchandised = new HashSet<String>();
        // Visits every position; only tiles whose l_ma section is visible are banners.
        for (int position = 0; position < factory.getCount(); position++) {
            stack.setDisplayedChild(position);
            View ma = stack.getCurrentView().findViewById(R.id.l_ma);
            if (ma.getVisibility() == View.VISIBLE) {
                assertNotNull(((ImageView) ma.findViewById(R.id.l_ma_img)).getDrawable());
                Activity named = tap(ma, R.id.l_ma);
                // A category banner must list the publication, and adds its title to the set.
                if (named instanceof ShopCategoryActivity) {
                    ListView list = (ListView) named.findViewById(R.id.sub_category_list);
                    waitFor(list, 1);
                    assertTrue(names(list).contains("The Weekly Ledger"));
                    merchandised.add(named.getActionBar().getTitle().toString());
                } else {
                    assertEquals(ShopActivity.class, named.getClass());
                    // The greedy pattern strips everything up to the last slash, so
                    // ".../issue/i2002" adds "i2002".
                    merchandised.add(named.getIntent().getStringExtra("shop_url").replaceAll(".*/", ""));
                }
            }
        }
        // As a set it ignores order and repeats, but must hold exactly these two values.
        assertEquals(new HashSet<String>(Arrays.asList("News", "i2002")), merchandised);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            // Rows that are not ShopEntity objects are skipped.
            if (list.getItemAtPosition(i) instanceof ShopEntity) {
                names.add(((ShopEntity) list.getItemAtPosition(i)).getDisplayName());
            }
        }
        return names;
    }

    /** The tile whose section shows text in the view textId, once its images are in the widget's cache. */
    private static View tile(StackView stack, int sectionId, int textId, String text) throws Exception {
        // Each pass shows every position in turn, so getCurrentView is that tile. It sleeps 200 ms
        // between passes and gives up after 15 s.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            for (int position = 0; position < stack.getAdapter().getCount(); position++) {
                stack.setDisplayedChild(position);
                View tile = stack.getCurrentView();
                if (tile.findViewById(sectionId).getVisibility() == View.VISIBLE && text.equals(text(tile, textId))) {
                    return tile;
                }
            }
            Thread.sleep(200);
        }
        throw new AssertionError("no tile shows " + text);
    }

    private static String text(View tile, int id) {
        return ((TextView) tile.findViewById(id)).getText().toString();
    }

    /** Taps a tile's view and follows the screen it starts. */
    private static Activity tap(View tile, int id) {
        tile.findViewById(id).performClick();
        // Pops the intent that the click started; a click that started nothing fails here.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        return StartDriver.follow(started);
    }

    private static void waitFor(ListView list, int count) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Stops once the count is reached or after 10 s; the assert then decides.
        while (list.getCount() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(list.getCount() >= count);
    }

    /**
     * The launcher's side of the stack view: each tile is the factory's RemoteViews applied as a
     * collection item, and a click sends the tile's pending intent with the launch flags that the
     * system adds to a launch from the home screen.
     */
    private static final class LauncherAdapter extends BaseAdapter {
        private final RemoteViewsService.RemoteViewsFactory factory;
        /**
         * Reads the intent and options that the click's response would launch with, adds the
         * options' pending-intent launch flags, and sends the pending intent with that intent as
         * fill-in.
         */
        private final RemoteViews.InteractionHandler handler = (view, pendingIntent, response) -> {
            Pair<Intent, ActivityOptions> launch = response.getLaunchOptions(view);
            launch.first.addFlags(launch.second.getPendingIntentLaunchFlags());
            try {
                pendingIntent.send(view.getContext(), 0, launch.first);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // Returning true reports the click as handled.
            return true;
        };

        LauncherAdapter(RemoteViewsService.RemoteViewsFactory factory) {
            this.factory = factory;
        }

        @Override
        public int getCount() {
            return factory.getCount();
        }

        @Override
        public Object getItem(int position) {
            // No item objects; tiles come only from getView.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return factory.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RemoteViews views = factory.getViewAt(position);
            // Sets the flag so the views are applied as a collection item, as for a tile of the
            // stack.
            views.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
            // convertView is ignored, so every call inflates a new tile view with the handler
            // attached.
            return views.apply(parent.getContext(), parent, handler);
        }
    }
}
