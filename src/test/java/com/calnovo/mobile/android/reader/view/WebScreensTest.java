/*
 * Opens the link browser and the FAQ screen by their intents, then reads the last URL each web
 * view loaded from its Robolectric shadow. Only the FAQ test needs the reader server, for the
 * config it loads, so it starts one itself and stops it in a finally block.
 */
package com.calnovo.mobile.android.reader.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.StartDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ReaderServer;

/**
 * The in-app browser opens the link it is given; the FAQ screen loads the faqURL of the config
 * that the service sends.
 */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

	@Test
	public void webBrowserOpensTheGivenUri() {
		// No server runs in this test; the URL is only recorded by the shadow web view and is
		// never fetched.
		Activity activity = StartDriver.follow(ActivityIntents.linkIntent("http://127.0.0.1/page.html"));
		WebView web = (WebView) activity.findViewById(R.id.web);
		assertEquals("http://127.0.0.1/page.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void faqLoadsTheConfigFaqUrl() throws Exception {
		ReaderServer server = StartDriver.startServer();
		try {
			FAQActivity activity = (FAQActivity) StartDriver.follow(ActivityIntents.faqIntent);
			// The URL arrives only after the config comes back, so the loop idles the main looper
			// up to 200 times, 20 ms apart, about four seconds in all.
			for (int i = 0; i < 200 && shadowOf(activity.webView).getLastLoadedUrl() == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			assertEquals(server.getBaseUrl() + "mobile/smartphone/faq/index.jsp",
					shadowOf(activity.webView).getLastLoadedUrl());
		} finally {
			StartDriver.stop(server);
		}
	}
}
