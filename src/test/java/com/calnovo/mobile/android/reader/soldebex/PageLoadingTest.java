package com.calnovo.mobile.android.reader.soldebex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calnovo.mobile.android.reader.StartDriver;
import com.calnovo.mobile.android.reader.view.settings.SettingsPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ReaderServer;

/**
 * The PDF reader loads the pages that come into view: an owned issue of 44 pages, tapped in My
 * Library, shows its last page when scrolled there.
 */
@RunWith(RobolectricTestRunner.class)
public class PageLoadingTest {

	private ReaderServer server;

	@Before
	public void ownALongIssue() throws Exception {
		server = StartDriver.startServer();
		StartDriver.ownIssue(server, "p200", "i2003");
		SettingsPrefs.setHomeScreen(1);
	}

	@After
	public void stop() throws Exception {
		StartDriver.stop(server);
	}

	@Test
	public void anIssueOfMoreThanFortyPagesShowsItsLastPageWhenScrolledThere() throws Exception {
		NewIssueBrowseActivity activity = NewIssueBrowseActivityTest.openFromLibrary("i2003");
		int last = activity.publication.getLastPageIndex();
		// pages beyond the first twenty are built blank (Letter size) and load in the background as
		// they come in; once the last page is drawn, the view lays it out at its own size, its edges
		// even about the middle
		for (int i = 0; i < 300 && !activity.pageLoader.source.getUnloadedPages().isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		activity.thumbnailGallery.performItemClick(null, last - 1, last - 1);
		StartDriver.settle(activity);
		PdfView view = activity.pdfView;
		for (int i = 0; i < 300 && (view.getDoc().b(last).a() != SERVED_PAGE_WIDTH
				|| Math.abs(view.getWidth() - edges(view, last)) > 1); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(last, view.getVisiblePage());
		assertEquals(SERVED_PAGE_WIDTH, view.getDoc().b(last).a(), 0);
		assertEquals(view.getWidth(), edges(view, last), 1);
	}

	/** The width of the stand-in service's PDF pages, in points. */
	private static final double SERVED_PAGE_WIDTH = 576;

	/** Where the page's left and right edges are on the screen, added up. */
	private static double edges(PdfView view, int page) {
		return view.pagePointToScreen(0, 0, page)[0] + view.pagePointToScreen(view.getDoc().b(page).a(), 0, page)[0];
	}
}
