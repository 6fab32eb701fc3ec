package com.calnovo.mobile.android.reader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.view.ViewGroup;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.StartDriver;
import com.calnovo.mobile.android.reader.shop.cart.ShopEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ReaderServer;

/**
 * The shop screens that the storefront opens, against the stand-in service.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopScreensTest {

    private ReaderServer server;

    @Before
    public void startServer() throws Exception {
        server = StartDriver.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aStorefrontCategoryOpensItsPublications() throws Exception {
        Activity shop = StartDriver.follow(ActivityIntents.createShopMainIntent());
        ViewGroup categories = (ViewGroup) shop.findViewById(R.id.shop_categories);
        waitFor(() -> categories.getChildCount() > 0);
        categories.getChildAt(0).performClick();
        Activity screen = StartDriver.follow(shadowOf(shop.getApplication()).getNextStartedActivity());
        assertTrue(screen instanceof ShopCategoryActivity);
        ListView list = (ListView) screen.findViewById(R.id.sub_category_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals("News", screen.getActionBar().getTitle().toString());
        assertTrue(names(list.getAdapter()).contains("The Weekly Ledger"));
        assertTrue(!names(list.getAdapter()).contains("Orbit Science"));
    }

    private static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<String>();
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
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }
}
