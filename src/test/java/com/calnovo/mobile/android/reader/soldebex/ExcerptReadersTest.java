package com.calnovo.mobile.android.reader.soldebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.StartDriver;
import com.calnovo.mobile.android.reader.api.ApiClient;
import com.calnovo.mobile.android.reader.content.PdfResource;
import com.calnovo.mobile.android.reader.loader.IssueController;
import com.calnovo.mobile.android.reader.loader.IssueDetails;
import com.calnovo.mobile.android.reader.loader.IssueEntry;
import com.calnovo.mobile.android.reader.resources.files.ResourcePaths;
import com.calnovo.mobile.android.reader.view.ContextHolder;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ReaderServer;

/**
 * An explore excerpt, its packing list fetched as the explore screens do, opens through the app's
 * excerpt intent and its preview intent in the PDF readers, with the excerpt's pages.
 */
@RunWith(RobolectricTestRunner.class)
public class ExcerptReadersTest {

	private static NewExcerptBrowseActivity open(boolean preview) throws Exception {
		// statics outlive earlier tests in this JVM: a list screen they left in ContextHolder is no
		// BaseActivity, which the library's refresh message expects
		Field held = ContextHolder.class.getDeclaredField("context");
		held.setAccessible(true);
		held.set(ContextHolder.getInstance(), null);
		ReaderServer server = StartDriver.startServer();
		try {
			IssueDetails category = (IssueDetails) ApiClient.fetchCategory("x-science", null).getCategories().get(0);
			IssueEntry entry = (IssueEntry) category.getArticles().get(0);
			IssueController controller = IssueController.getInstance();
			assertTrue(controller.prepareEntry(entry, entry.getArticlePath()));
			// explore sets the entry it shows, the buy page the last one it opened
			controller.setForcedEntry(entry);
			controller.setLastEntry(entry);

			Intent intent = preview ? ActivityIntents.createPreviewBrowseIntent(entry)
					: ActivityIntents.createExcerptBrowseIntent(entry);
			NewExcerptBrowseActivity activity = (NewExcerptBrowseActivity) StartDriver.follow(intent);
			assertFalse(activity.isFinishing());
			assertEquals("e1", activity.publication.getIssueLabel());
			int pages = 0;
			for (int i = 0; i <= activity.publication.getLastPageIndex(); i++) {
				pages += ResourcePaths.resolvePath(activity.publication, PdfResource.of(i)).equals("") ? 0 : 1;
			}
			assertEquals(pages, activity.pdfView.getDoc().getPageCount());
			assertTrue(pages > 0);
			return activity;
		} finally {
			server.stop();
		}
	}

	@Test
	public void exploreExcerptShowsItsPages() throws Exception {
		assertTrue(open(false) instanceof NewExploreExcerptBrowseActivity);
	}

	@Test
	public void issuePreviewShowsItsPages() throws Exception {
		assertTrue(open(true) instanceof NewPreviewBrowseActivity);
	}
}
