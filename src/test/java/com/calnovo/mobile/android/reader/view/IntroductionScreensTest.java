/*
 * Robolectric tests of three screens reached from a launched, signed-in home, each against a
 * ReaderServer started before each test and stopped after it. For the introduction and its
 * overlay, the home, held as a BaseActivity, starts each screen directly through its
 * goIntroduction methods. The test follows the recorded intent, taps one control and checks the
 * text shown against string resources, then checks that the screen finishes. The offer test
 * instead opens the dashboard from its shared intent, taps Subscribe and the offer's primary
 * button, and leaves the product page check to ShopScreensTest.assertProductPage.
 */
package com.calnovo.mobile.android.reader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.StartDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ReaderServer;

/**
 * The introduction screen and its overlay, opened from a signed-in screen, and the offer screen,
 * opened from the dashboard's Subscribe, against the stand-in service.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroductionScreensTest {

    private ReaderServer server;
    /**
     * Held as BaseActivity so tests can call its goIntroduction methods; the cast fails if the
     * launch lands on any other kind of activity.
     */
    private BaseActivity home;

    @Before
    public void startHome() throws Exception {
        server = StartDriver.startServer();
        // Saved before launch, so the home that opens is the signed-in one.
        StartDriver.saveUser("reader@example.org", "secret-1");
        home = (BaseActivity) StartDriver.launch();
    }

    @After
    public void stopServer() throws Exception {
        StartDriver.stop(server);
    }

    @Test
    public void theIntroductionShowsATopicAndClosesToHome() {
        home.goIntroduction(false);
        Activity intro = StartDriver.follow(shadowOf(home).getNextStartedActivity());
        assertEquals(IntroductionActivity.class, intro.getClass());

        intro.findViewById(R.id.introIconLandscape).performClick();
        // Tapping the landscape icon shows the description box with the landscape text; comparing
        // against the resource keeps the check independent of the text's wording.
        assertEquals(View.VISIBLE, intro.findViewById(R.id.introDescBox).getVisibility());
        assertEquals(intro.getString(R.string.landscape_description),
                ((TextView) intro.findViewById(R.id.introText)).getText().toString());

        intro.findViewById(R.id.close).performClick();
        assertTrue(intro.isFinishing());
        // Closing both finishes the introduction and starts the next screen.
        Intent next = shadowOf(intro).getNextStartedActivity();
        // The intent is resolved through the package manager, so the check holds whether it names
        // its target class or not.
        assertEquals(home.getClass().getName(), intro.getPackageManager().resolveActivity(next, 0)
                .activityInfo.name);
    }

    @Test
    public void theOverlayShowsATopicAndIsDismissed() {
        home.goIntroductionOverlay();
        Activity overlay = StartDriver.follow(shadowOf(home).getNextStartedActivity());
        assertEquals(IntroductionOverlayActivity.class, overlay.getClass());

        overlay.findViewById(R.id.intro_store_button).performClick();
        assertEquals(overlay.getString(R.string.intro_store_body),
                ((TextView) overlay.findViewById(R.id.intro_detail_text)).getText().toString());

        overlay.findViewById(R.id.intro_dismiss).performClick();
        // Dismissing only needs to finish the overlay; no next screen is checked.
        assertTrue(overlay.isFinishing());
    }

    @Test
    public void theOfferLeadsToItsProductsBuyPage() throws Exception {
        // The dashboard is opened from its intent directly, not from the home.
        Activity dashboard = StartDriver.follow(ActivityIntents.dashboardIntent);
        TextView subscribe = (TextView) dashboard.findViewById(R.id.dashboardMore);
        assertEquals(dashboard.getString(R.string.dashboard_subscribe), subscribe.getText().toString());
        subscribe.performClick();
        Activity offer = StartDriver.follow(shadowOf(dashboard).getNextStartedActivity());
        assertEquals(OfferActivity.class, offer.getClass());

        offer.findViewById(R.id.offerPrimaryButton).performClick();
        // The primary button finishes the offer screen; the product page it leads to is checked by
        // the shared shop assertion.
        assertTrue(offer.isFinishing());
        ShopScreensTest.assertProductPage(offer, "The Weekly Ledger", null);
    }
}
