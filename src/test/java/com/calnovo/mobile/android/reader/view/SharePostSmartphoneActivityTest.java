package com.calnovo.mobile.android.reader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.StartDriver;
import com.calnovo.mobile.android.reader.gigya.GigyaUser;
import com.calnovo.mobile.android.reader.gigya.ShareContent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.ReaderServer;

/**
 * The provider list connects the user, and its compose screen builds the publish request and posts
 * it: each request's parameters must reach the service as they were put in.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePostSmartphoneActivityTest {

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
    public void aSignedInUserSharesTheArticleOnFacebook() {
        ShareContent content = new ShareContent("Weekly", "May issue", "Lead", server.getBaseUrl() + "/c.png",
                "http://example.org/article", "pub-1", "sku-1", "ex-1", "The article");
        Activity providers = StartDriver.follow(new Intent(App.getContext(), ProviderListSmartphoneActivity.class)
                .putExtra("post_id", content));
        // Facebook's row connects the user and selects it; Share opens the compose screen
        shadowOf((ListView) providers.findViewById(R.id.list)).performItemClick(0);
        GigyaUser user = GigyaUser.load();
        assertTrue(user.hasProvider("facebook"));
        assertNotNull(user.sessionToken);
        providers.findViewById(R.id.closeherebtn).performClick();
        SharePostSmartphoneActivity activity = (SharePostSmartphoneActivity) StartDriver.settle(providers);

        activity.findViewById(R.id.share_social_submit).performClick();
        assertEquals(activity.getString(R.string.shared_on_facebook), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // the compose screen's OK closes the provider list
        StartDriver.settle(activity);
        assertTrue(providers.isFinishing());
    }

    @Test
    public void eachTapOnAProviderTicksOrUnticksItsRow() throws Exception {
        StartDriver.saveUser("walker@example.org", "secret");
        ShopBuyPageActivity page = ShopBuyPageActivityTest.openProduct(StartDriver.launch(), "The Weekly Ledger");
        page.findViewById(R.id.buyPage_share).performClick();
        Activity providers = StartDriver.follow(shadowOf(page.getApplication()).getNextStartedActivity());
        ListView list = (ListView) providers.findViewById(R.id.list);
        // Facebook's and Twitter's rows connect and tick their providers; Facebook's again unticks it
        shadowOf(list).performItemClick(0);
        assertTicks(list, true, false, false);
        shadowOf(list).performItemClick(1);
        assertTicks(list, true, true, false);
        shadowOf(list).performItemClick(0);
        assertTicks(list, false, true, false);
    }

    /** The provider rows' checkboxes, once the list has drawn the taps. */
    private static void assertTicks(ListView list, boolean... ticked) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < ticked.length; i++) {
            assertEquals("row " + i, ticked[i],
                    ((CompoundButton) list.getChildAt(i).findViewById(R.id.post_provider_checkbox)).isChecked());
        }
    }
}
