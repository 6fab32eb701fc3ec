/*
 * Robolectric tests that drive the Explore screens from a launched, signed-in home against a
 * ReaderServer started before each test and stopped after it. openExplore is the shared way in: it
 * taps the home's Explore menu item and follows the intent that tap records. One test checks the
 * category list and opens the first category. Another swipes a category's excerpt pager forward
 * and back, then checks that its page images are still live. A third finds one cover in the
 * gallery, taps it, and waits for the reader it starts and for the excerpt's page files.
 */
package com.calnovo.mobile.android.reader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.StartDriver;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.PdfResource;
import com.calnovo.mobile.android.reader.resources.files.ResourcePaths;
import com.calnovo.mobile.android.reader.soldebex.NewBrowseActivity;
import com.calnovo.mobile.android.reader.soldebex.NewExploreExcerptBrowseActivity;
import com.calnovo.mobile.android.reader.soldebex.PdfView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.server.ReaderServer;

/**
 * Explore, opened by its menu item from a signed-in start, lists the service's categories with
 * their excerpts, and a category opens with its excerpts.
 */
@RunWith(RobolectricTestRunner.class)
public class ExploreScreensTest {

    /**
     * Created anew in startServer and handed to StartDriver.stop after each test, so no test sees
     * another's server.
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

    /** The launcher's home screen, then Explore from its menu. */
    public static Activity openExplore() {
        Activity home = StartDriver.launch();
        // Under Robolectric the click only records the intent on the shadow, and follow turns that
        // intent into the running Explore activity.
        shadowOf(home).clickMenuItem(R.id.option_menu_explore);
        return StartDriver.follow(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void exploreListsItsCategoriesAndOpensOne() throws Exception {
        // Saved before launching, so the start has a user to sign in with.
        StartDriver.saveUser("reader@example.org", "secret-1");
        Activity explore = openExplore();
        assertEquals(ExploreActivity.class, explore.getClass());

        ViewGroup list = (ViewGroup) explore.findViewById(R.id.exploreList);
        // Exactly two rows, one for each category name checked below.
        assertEquals(2, list.getChildCount());
        String text = StartDriver.describe(explore);
        // The whole described screen text is the failure message, so a miss shows what was on
        // screen.
        assertTrue(text, text.contains("\"Science\"") && text.contains("\"News\""));

        list.getChildAt(0).performClick();
        Activity category = StartDriver.follow(shadowOf(explore).getNextStartedActivity());
        assertEquals(ExploreCategoryActivity.class, category.getClass());
        text = StartDriver.describe(category);
        assertTrue(text, text.contains("Orbit Science"));
    }

    /**
     * NATIVE graphics gives real bitmaps, so the screenshot has pixels and isRecycled checks
     * actual images.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void categorySwipedToItsThirdExcerptAndBackShowsTheFirstAgain() throws Exception {
        StartDriver.saveUser("reader@example.org", "secret-1");
        Activity explore = openExplore();
        ((ViewGroup) explore.findViewById(R.id.exploreList)).getChildAt(0).performClick();
        Activity category = StartDriver.follow(shadowOf(explore).getNextStartedActivity());
        ViewPager pager = (ViewPager) category.findViewById(R.id.issue_gallery);
        // Three excerpts, so two swipes forward reach index 2, the last page.
        assertEquals(3, pager.getAdapter().getCount());

        // Direction -1 drags the finger leftwards, which moves the pager to the next page.
        swipe(pager, -1);
        swipe(pager, -1);
        assertEquals(2, pager.getCurrentItem());
        swipe(pager, 1);
        swipe(pager, 1);
        assertEquals(0, pager.getCurrentItem());
        StartDriver.screenshot(category, new File("target/screenshots/explore-swiped-back.png"));
        // Only the pages the pager still holds as children are checked; each must keep an
        // unrecycled bitmap after being scrolled away and back.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView page = (ImageView) pager.getChildAt(i).findViewById(R.id.explore_single_prim_iv);
            assertFalse(((BitmapDrawable) page.getDrawable()).getBitmap().isRecycled());
        }
    }

    /** Drags the pager by three quarters of its width (leftwards for -1) and waits for its images. */
    private static void swipe(ViewPager pager, int direction) throws Exception {
        // All events share this down time, so the pager treats them as one gesture.
        long down = SystemClock.uptimeMillis();
        float x = pager.getWidth() / 2f;
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 7.5% of the width, 20 ms apart; with a width of 1000 the finger moves 75 px
        // per step, reaching 750 px at 200 ms, the same offset the up event uses.
        for (int step = 1; step <= 10; step++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE,
                    x + direction * step * pager.getWidth() * 0.075f, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP,
                x + direction * pager.getWidth() * 0.75f, y, 0));
        // Forty rounds of 50 ms give two seconds: idleFor advances the main looper's clock for the
        // settle animation, and the sleep lets image loading on other threads finish.
        for (int wait = 0; wait < 40; wait++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    @Test
    public void aGalleryCoverOpensItsExcerptInTheReader() throws Exception {
        StartDriver.saveUser("reader@example.org", "secret-1");
        Activity explore = openExplore();
        ViewPager gallery = (ViewPager) explore.findViewById(R.id.explore_gallery);
        // The gallery may open on another cover; one step forward, without animation, followed by
        // an idle lays out the next page.
        if (!"The quiet sun".equals(title(shownCover(gallery)))) {
            gallery.setCurrentItem(gallery.getCurrentItem() + 1, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Looked up again because the pager's children have moved since the first lookup.
        View cover = shownCover(gallery);
        assertEquals("The quiet sun", title(cover));

        cover.performClick();
        Intent started = null;
        // Polls up to 200 times at 50 ms, about ten seconds, because the reader starts only after
        // work off the main thread; it stops as soon as an intent is recorded.
        for (int i = 0; i < 200 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            started = shadowOf(explore).getNextStartedActivity();
        }
        Activity reader = StartDriver.follow(started);
        assertEquals(NewExploreExcerptBrowseActivity.class, reader.getClass());
        assertFalse(reader.isFinishing());
        // The field is declared on NewBrowseActivity, the reader's superclass, so it is looked up
        // there rather than on reader.getClass().
        Field field = NewBrowseActivity.class.getDeclaredField("publication");
        field.setAccessible(true);
        Entitlement excerpt = (Entitlement) field.get(reader);
        // Page 2 is the excerpt's last page; its file can still be downloading after the reader
        // opens, so it is waited for up to ten seconds.
        File lastPage = new File(ResourcePaths.resolvePath(excerpt, PdfResource.of(2)));
        for (int i = 0; i < 200 && !lastPage.exists(); i++) {
            Thread.sleep(50);
        }
        assertEquals("e2", excerpt.getIssueLabel());
        assertEquals(2, ((PdfView) reader.findViewById(R.id.browse_pdf_view)).getDoc().getPageCount());
        // Both page files of the two-page excerpt must be on disk.
        assertTrue(new File(ResourcePaths.resolvePath(excerpt, PdfResource.of(1))).exists() && lastPage.exists());
    }

    /** The gallery's page in view. */
    private static View shownCover(ViewPager gallery) {
        for (int i = 0; i < gallery.getChildCount(); i++) {
            // The page in view is the child whose left edge equals the pager's scroll offset; if
            // none lines up, for example mid-scroll, null is returned.
            if (gallery.getChildAt(i).getLeft() == gallery.getScrollX()) {
                return gallery.getChildAt(i);
            }
        }
        return null;
    }

    private static String title(View cover) {
        // A null cover from shownCover fails here with a NullPointerException.
        return ((TextView) cover.findViewById(R.id.publicationName)).getText().toString();
    }
}
