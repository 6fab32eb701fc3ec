package com.calnovo.mobile.android.reader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.StartDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ReaderServer;

/**
 * Explore, opened by its menu item from a signed-in start, lists the service's categories with
 * their excerpts, and a category opens with its excerpts.
 */
@RunWith(RobolectricTestRunner.class)
public class ExploreScreensTest {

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
    public void exploreListsItsCategoriesAndOpensOne() throws Exception {
        StartDriver.saveUser("reader@example.org", "secret-1");
        Activity home = StartDriver.launch();
        shadowOf(home).clickMenuItem(R.id.option_menu_explore);
        Activity explore = StartDriver.follow(shadowOf(home).getNextStartedActivity());
        assertEquals(ExploreActivity.class, explore.getClass());

        ViewGroup list = (ViewGroup) explore.findViewById(R.id.exploreList);
        assertEquals(2, list.getChildCount());
        String text = StartDriver.describe(explore);
        assertTrue(text, text.contains("\"Science\"") && text.contains("\"News\""));

        list.getChildAt(0).performClick();
        Activity category = StartDriver.follow(shadowOf(explore).getNextStartedActivity());
        assertEquals(ExploreCategoryActivity.class, category.getClass());
        text = StartDriver.describe(category);
        assertTrue(text, text.contains("Orbit Science"));
    }
}
