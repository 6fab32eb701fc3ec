package com.calnovo.mobile.android.reader.soldebex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.StartDriver;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.PdfResource;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.resources.files.ResourcePaths;

import java.io.File;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import soldebex.PDF.PDFViewCtrlTest;
import standin.server.ReaderServer;

/**
 * An issue the user owns, selected as My Library does (packing list from the stand-in service),
 * with its pages as PDF files, opens through the app's issue intent at page 1 and moves to page 2
 * from the page gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class NewIssueBrowseActivityTest {

	@Test
	public void opensAnOwnedIssueAtPageOneAndMovesToPageTwo() throws Exception {
		ReaderServer server = StartDriver.startServer();
		try {
			Entitlement issue = StartDriver.ownIssue(server, "p200", "i2001");
			LibraryManager library = LibraryManager.getInstance();
			// the library marks the issue it opens, then its init thread selects it
			issue.setActive(true);
			library.selectIssue(issue);
			int written = 0;
			for (int i = 1; i <= issue.getLastPageIndex(); i++) {
				String path = ResourcePaths.resolvePath(issue, PdfResource.of(i));
				if (!path.equals("")) {
					new File(path).getParentFile().mkdirs();
					PDFViewCtrlTest.writePdf(new File(path), null, PDRectangle.A4);
					written++;
				}
			}

			NewIssueBrowseActivity activity = (NewIssueBrowseActivity) StartDriver.follow(
					ActivityIntents.createIssueBrowseDefaultIntent("p200", "i2001"));
			assertEquals(written, activity.pdfView.getDoc().getPageCount());
			assertEquals(1, activity.pdfView.getVisiblePage());

			activity.thumbnailGallery.performItemClick(null, 1, 1);
			// the screen draws the new page, and the view then reports the page change
			StartDriver.screenshot(activity, new File(App.getContext().getCacheDir(), "issue.png"));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(2, activity.pdfView.getVisiblePage());
			assertEquals(2, activity.publication.getCurrentPage());
		} finally {
			server.stop();
		}
	}
}
