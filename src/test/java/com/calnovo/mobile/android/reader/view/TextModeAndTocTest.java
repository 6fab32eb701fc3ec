package com.calnovo.mobile.android.reader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.StartDriver;
import com.calnovo.mobile.android.reader.content.ArticleResourceId;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.crypto.Rc4;
import com.calnovo.mobile.android.reader.crypto.Rc4OutputStream;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.resources.files.ResourcePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ReaderServer;

/**
 * An issue the user owns (packing list from the stand-in service) opens an article in text mode,
 * and its table of contents lists the pages, their images taking the placeholders' place, a tap
 * handing the page back to the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class TextModeAndTocTest {

	private ReaderServer server;
	private Entitlement issue;

	@Before
	public void ownedIssue() throws Exception {
		server = StartDriver.startServer();
		issue = StartDriver.ownIssue(server, "p200", "i2001");
		LibraryManager library = LibraryManager.getInstance();
		library.selectIssue(issue);
	}

	@After
	public void stop() throws Exception {
		StartDriver.stop(server);
	}

	@Test
	public void opensAnArticleInTextMode() throws Exception {
		File file = new File(ResourcePaths.resolvePath(issue, ArticleResourceId.forId(7)));
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		if (issue.getImageSuffix() != null) {
			// article files of such issues are stored encrypted, keyed by their folder
			Rc4 rc4 = new Rc4();
			rc4.setKey(file.getParent().getBytes());
			out = new Rc4OutputStream(out, rc4);
		}
		out.write("<html><body><h1>Life on icy moons</h1></body></html>".getBytes("UTF-8"));
		out.close();

		Activity activity = StartDriver.follow(ActivityIntents.createTextModeIntent("p200", "i2001", 7, 2));
		IssueTextModeActivity textMode = (IssueTextModeActivity) activity;
		assertEquals(issue.getDisplayName(), textMode.getTitle().toString());
		String shown = shadowOf(textMode.textModeView).getLastLoadDataWithBaseURL().data;
		assertTrue(shown, shown.contains("Life on icy moons"));
	}

	@Test
	public void listsThePagesAndReturnsTheTappedOne() throws Exception {
		Intent intent = new Intent(App.getContext().getPackageName() + ".view.TOC_THUMBNAILS_ACTIVITY")
				.putExtra("pub_id", "p200").putExtra("issue_id", "i2001").putExtra("current_page", 0);
		TOCThumbnailsActivity toc = (TOCThumbnailsActivity) StartDriver.follow(intent);
		assertEquals(toc.getEvenPageCount(), toc.gridView.getAdapter().getCount());
		TextView label = (TextView) toc.gridView.getChildAt(2).findViewById(
				com.calnovo.mobile.android.reader.R.id.contents_thumbnail_page_label);
		assertEquals(issue.getPage(2).getFolio(), label.getText().toString());
		// the refresh a second after the screen opens fetches the thumbnails and shows them, the
		// first cell (the cover's place) aside, back to front
		for (int i = 0; i < 100 && !(thumbnail(toc, 1) instanceof CrossfadeDrawable); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
			Thread.sleep(50);
		}
		for (int i = 1; i < toc.gridView.getChildCount(); i++) {
			assertTrue(thumbnail(toc, i) instanceof CrossfadeDrawable);
		}

		toc.gridView.performItemClick(toc.gridView.getChildAt(2), 2, 2);
		assertEquals(Activity.RESULT_OK, shadowOf(toc).getResultCode());
		assertEquals(2, shadowOf(toc).getResultIntent().getIntExtra("page_number", -1));
		assertTrue(toc.isFinishing());
	}

	private static Drawable thumbnail(TOCThumbnailsActivity toc, int cell) {
		return ((ThumbnailViewHolder) toc.gridView.getChildAt(cell).getTag()).getThumbnailView().getDrawable();
	}
}
