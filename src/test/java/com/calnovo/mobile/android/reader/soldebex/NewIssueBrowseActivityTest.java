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

	@Test
	public void anIssueOfMoreThanFortyPagesShowsItsLastPageWhenScrolledThere() throws Exception {
		ReaderServer server = StartDriver.startServer();
		try {
			Entitlement issue = StartDriver.ownIssue(server, "p200", "i2003");
			issue.setActive(true);
			LibraryManager.getInstance().selectIssue(issue);
			int last = issue.getLastPageIndex();
			for (int i = 1; i <= last; i++) {
				File page = new File(ResourcePaths.resolvePath(issue, PdfResource.of(i)));
				page.getParentFile().mkdirs();
				PDFViewCtrlTest.writePdf(page, null, PDRectangle.A4);
			}

			NewIssueBrowseActivity activity = (NewIssueBrowseActivity) StartDriver.follow(
					ActivityIntents.createIssueBrowseDefaultIntent("p200", "i2003"));
			// pages beyond the first twenty are built blank (Letter size) and load in the background;
			// once the page is drawn, the view lays it out at its own size, its edges even about the middle
			activity.thumbnailGallery.performItemClick(null, last - 1, last - 1);
			StartDriver.screenshot(activity, new File(App.getContext().getCacheDir(), "late.png"));
			PdfView view = activity.pdfView;
			for (int i = 0; i < 300 && (view.getDoc().b(last).a() != PDRectangle.A4.getWidth()
					|| Math.abs(view.getWidth() - edges(view, last)) > 1); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			assertEquals(last, view.getVisiblePage());
			assertEquals(PDRectangle.A4.getWidth(), view.getDoc().b(last).a(), 0);
			assertEquals(view.getWidth(), edges(view, last), 1);
		} finally {
			server.stop();
		}
	}

	/** Where the page's left and right edges are on the screen, added up. */
	private static double edges(PdfView view, int page) {
		return view.pagePointToScreen(0, 0, page)[0] + view.pagePointToScreen(view.getDoc().b(page).a(), 0, page)[0];
	}
}
