/*
 * Writes two password-locked PDF pages for a test issue, hands the issue to PageDocumentBuilder
 * and shows the resulting document in a bare PdfView. pdfIssue stores whatever password it is
 * given in the issue, but the files themselves are always written with "pw". With matching
 * passwords the first test gets a two-page document that it can page through. The second test
 * gives the issue a different password and expects the builder's constructor itself to throw.
 */
package com.calnovo.mobile.android.reader.soldebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.IssueDetails;
import com.calnovo.mobile.android.reader.content.Page;
import com.calnovo.mobile.android.reader.content.PdfResource;
import com.calnovo.mobile.android.reader.library.IssueInfo;
import com.calnovo.mobile.android.reader.resources.files.ResourcePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import soldebex.PDF.PDFViewCtrlTest;

/**
 * An issue whose pages 1 and 2 are PDF files: PageDocumentBuilder joins them into one document,
 * which PdfView shows and pages through.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfViewTest {

	/** An issue of four pages (0 to 3) whose pages 1 and 2 are PDF files locked by "pw". */
	private static Entitlement pdfIssue(String password) throws Exception {
		Entitlement issue = Entitlement.create("pub", "Title", "issue", "product", 0, 4, 5,
				new IssueInfo("issue", "2011-01-01", "Title", "thumb:" + password, "issue", false, true));
		List<Page> pages = new ArrayList<Page>();
		for (int i = 0; i < 4; i++)
			pages.add(new Page("page" + i, "id" + i, "Page " + i, i, "" + i, null, null, "pdf"));
		issue.setActive(true);
		issue.setDocument(new IssueDetails("issue", 1, "host", "/", 1024, pages, null, ".jpg",
				new ArrayList(), null, 0, null, password, null, true, false, true, "Title", "slug"));
		// The two PDF pages get different sizes: A5 for page 1 and A4 for page 2.
		PDRectangle[] sizes = { PDRectangle.A5, PDRectangle.A4 };
		// Only pages 1 and 2 get files, at the paths ResourcePaths resolves for this issue, so the
		// joined document is expected to hold two pages.
		for (int i = 1; i <= 2; i++) {
			File file = new File(ResourcePaths.resolvePath(issue, PdfResource.of(i)));
			// Creates any missing folders on the resolved path before the file is written into it.
			file.getParentFile().mkdirs();
			// The lock is always "pw" whatever the issue carries, which is what makes
			// pdfIssue("wrong") a mismatch.
			PDFViewCtrlTest.writePdf(file, "pw", sizes[i - 1]);
		}
		return issue;
	}

	@Test
	public void opensTheIssueDocumentAndMovesFromPageOneToTwo() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PdfView view = new PdfView(activity, null);
		activity.setContentView(view);
		PageDocumentBuilder builder = new PageDocumentBuilder(pdfIssue("pw"), 1);
		view.setDoc(builder.getDocument());
		// Runs the work that setContentView and setDoc posted to the main looper before the page
		// count and visible page are read.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, view.getDoc().getPageCount());
		assertEquals(1, view.getVisiblePage());
		assertTrue(view.setCurrentPage(2));
		// The move to page 2 is checked only after another idle, once its posted work has run.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, view.getVisiblePage());
	}

	@Test(expected = soldebex.Common.a_2.class)
	public void aWrongIssuePasswordFailsWithTheSdkError() throws Exception {
		// Nothing follows the constructor: the files are locked with "pw" while the issue carries
		// "wrong", and the test passes only if this call throws the expected exception.
		new PageDocumentBuilder(pdfIssue("wrong"), 1);
	}
}
