package com.calnovo.mobile.android.reader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.StartDriver;
import com.calnovo.mobile.android.reader.content.ArticleRef;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.soldebex.NewIssueBrowseActivityTest;
import com.calnovo.mobile.android.reader.view.settings.SettingsPrefs;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ReaderServer;

/**
 * Issues the user owns, opened from My Library (the app downloads them from the stand-in service):
 * the PDF reader's Text mode button lists the shown page's article and opens it in text mode, and
 * the table of contents lists the pages, their images taking the placeholders' place, a tap handing
 * the page back to the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class TextModeAndTocTest {

	private ReaderServer server;

	@Before
	public void ownedIssues() throws Exception {
		server = StartDriver.startServer();
		StartDriver.ownIssue(server, "p200", "i2001");
		server.addEntitlement("reader@example.org", "i3001");
		SettingsPrefs.setHomeScreen(1);
	}

	@After
	public void stop() throws Exception {
		StartDriver.stop(server);
	}

	@Test
	public void theTextModeButtonListsTheShownPagesArticleAndOpensIt() throws Exception {
		Activity reader = NewIssueBrowseActivityTest.openFromLibrary("i3001");
		// the fourth thumbnail shows page 4
		((AdapterView) reader.findViewById(R.id.browse_gallery)).performItemClick(null, 3, 3);
		StartDriver.settle(reader);

		reader.findViewById(R.id.browse_contents).performClick();
		Activity articles = StartDriver.follow(shadowOf(reader.getApplication()).getNextStartedActivity());
		ListView list = (ListView) articles.findViewById(R.id.toc_articles_list);
		for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
			idle();
		}
		assertEquals(1, list.getAdapter().getCount());
		TextView title = (TextView) list.getChildAt(0).findViewById(R.id.issue_article_title);
		assertEquals("Harbour Kitchen: feature of page 4", title.getText().toString());

		list.performItemClick(list.getChildAt(0), 0, 0);
		IssueTextModeActivity textMode = (IssueTextModeActivity) StartDriver.follow(
				shadowOf(articles.getApplication()).getNextStartedActivity());
		String shown = shadowOf(textMode.textModeView).getLastLoadDataWithBaseURL().data;
		assertTrue(shown, shown.contains("<h1>Harbour Kitchen: feature of page 4"));
	}

	@Test
	public void listsThePagesAndReturnsTheTappedOne() throws Exception {
		// the Library's tap downloads the issue, then the contents thumbnails open by their action
		Activity library = NewIssueBrowseActivityTest.tapInLibrary("i2001");
		for (int i = 0; i < 400 && shadowOf(library.getApplication()).getNextStartedActivity() == null; i++) {
			idle();
		}
		Entitlement issue = LibraryManager.getInstance().getLibrary().findIssue(new ArticleRef("p200", "i2001"));
		Intent intent = new Intent(App.getContext().getPackageName() + ".view.TOC_THUMBNAILS_ACTIVITY")
				.putExtra("pub_id", "p200").putExtra("issue_id", "i2001").putExtra("current_page", 0);
		TOCThumbnailsActivity toc = (TOCThumbnailsActivity) StartDriver.follow(intent);
		assertEquals(toc.getEvenPageCount(), toc.gridView.getAdapter().getCount());
		TextView label = (TextView) toc.gridView.getChildAt(2).findViewById(R.id.contents_thumbnail_page_label);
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

	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(50);
	}

	private static Drawable thumbnail(TOCThumbnailsActivity toc, int cell) {
		return ((ThumbnailViewHolder) toc.gridView.getChildAt(cell).getTag()).getThumbnailView().getDrawable();
	}
}
