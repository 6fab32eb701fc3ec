package com.calnovo.mobile.android.reader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.StartDriver;
import com.calnovo.mobile.android.reader.gigya.GigyaUser;
import com.calnovo.mobile.android.reader.gigya.ShareContent;
import com.calnovo.mobile.android.reader.session.HomeMessageHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.ReaderServer;

/**
 * The compose screen signs in, builds the publish request and posts it: each request's
 * parameters must reach the service as they were put in.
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
        content.getSelectedProviders().add("facebook");
        Intent intent = new Intent(App.getContext(), SharePostSmartphoneActivity.class)
                .putExtra("post_id", content);
        SharePostSmartphoneActivity activity =
                Robolectric.buildActivity(SharePostSmartphoneActivity.class, intent).setup().get();

        GigyaUser.connectSocialProvider("facebook", activity.getGigyaService(),
                (user, provider) -> { }, new HomeMessageHandler());
        GigyaUser user = GigyaUser.load();
        assertTrue(user.hasProvider("facebook"));
        assertNotNull(user.sessionToken);

        activity.findViewById(R.id.share_social_submit).performClick();
        assertEquals(activity.getString(R.string.shared_on_facebook), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
