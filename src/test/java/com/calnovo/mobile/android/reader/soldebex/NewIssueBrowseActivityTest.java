package com.calnovo.mobile.android.reader.soldebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.StartDriver;
import com.calnovo.mobile.android.reader.content.ArticleRef;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.PdfResource;
import com.calnovo.mobile.android.reader.content.ThumbnailResource;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.resources.files.ResourcePaths;
import com.calnovo.mobile.android.reader.view.BookmarkActivity;
import com.calnovo.mobile.android.reader.view.IssueBookmarkActivity;
import com.calnovo.mobile.android.reader.view.IssueBrowseModeActivityTest;
import com.calnovo.mobile.android.reader.view.VideoPlayerActivity;
import com.calnovo.mobile.android.reader.view.WebBrowseActivity;
import com.calnovo.mobile.android.reader.view.library.ItemViewHolder;
import com.calnovo.mobile.android.reader.view.settings.SettingsPrefs;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ReaderServer;

/**
 * From the launcher, a user who owns two issues taps one in My Library (list mode): its pages
 * download from the stand-in service and the PDF reader opens with them. Thumbnails and drags move
 * the reader, the issue's page and bookmark follow, and a bookmark opens the reader at its page.
 * The reader keeps the screen on unless the Settings screen lets it turn off.
 */
@RunWith(RobolectricTestRunner.class)
public class NewIssueBrowseActivityTest {

	private ReaderServer server;

	@Before
	public void ownTwoIssues() throws Exception {
		server = StartDriver.startServer();
		StartDriver.ownIssue(server, "p100", "i1001");
		server.addEntitlement("reader@example.org", "i3001");
		SettingsPrefs.setHomeScreen(1);
	}

	@After
	public void stop() throws Exception {
		StartDriver.stop(server);
	}

	/** The Library from the launcher, and a tap on the issue's row. */
	public static Activity tapInLibrary(String issueId) {
		return tapInLibrary(StartDriver.launch(), issueId);
	}

	/** A tap on the issue's row of the Library. */
	public static Activity tapInLibrary(Activity library, String issueId) {
		AbsListView list = (AbsListView) library.findViewById(R.id.gridList);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row.getTag() instanceof ItemViewHolder
					&& ((ItemViewHolder) row.getTag()).getItem().getIssueId().equals(issueId)) {
				row.performClick();
			}
		}
		return library;
	}

	static void settle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	/** Taps the issue in the Library and follows the reader that the tap opens once the issue is downloaded. */
	public static NewIssueBrowseActivity openFromLibrary(String issueId) throws InterruptedException {
		return openFromLibrary(StartDriver.launch(), issueId);
	}

	/** Taps the issue in the Library and follows the reader that the tap opens once the issue is downloaded. */
	static NewIssueBrowseActivity openFromLibrary(Activity library, String issueId) throws InterruptedException {
		tapInLibrary(library, issueId);
		Intent started = null;
		for (int i = 0; i < 200 && started == null; i++) {
			settle();
			started = shadowOf(library.getApplication()).getNextStartedActivity();
		}
		return (NewIssueBrowseActivity) StartDriver.follow(started);
	}

	@Test
	public void aTappedIssueDownloadsAndOpensAndItsBookmarkOpensItsPage() throws Exception {
		NewIssueBrowseActivity reader = openFromLibrary("i1001");
		Entitlement issue = reader.publication;
		for (int i = 1; i <= issue.getLastPageIndex(); i++) {
			assertTrue(new File(ResourcePaths.resolvePath(issue, PdfResource.of(i))).exists());
		}
		assertEquals(issue.getLastPageIndex(), reader.pdfView.getDoc().getPageCount());
		assertEquals(issue.getLastPageIndex(), reader.thumbnailGallery.getAdapter().getCount());

		// a thumbnail moves the reader; the screen draws the page, and the view reports it
		reader.thumbnailGallery.performItemClick(null, 1, 1);
		StartDriver.settle(reader);
		assertEquals(2, issue.getCurrentPage());
		shadowOf(reader).clickMenuItem(R.id.browse_menu_bookmark);
		settle();
		assertEquals(View.VISIBLE, reader.bookmarkButton.getVisibility());

		// dragging up to page 1: the issue's page and the bookmark state follow
		drag(reader.pdfView, 0.2f, 0.9f);
		StartDriver.settle(reader);
		assertEquals(1, issue.getCurrentPage());
		assertEquals(View.GONE, reader.bookmarkButton.getVisibility());

		// the Bookmarks screen of the options menu opens a reader that shows the bookmarked page,
		// and the issue follows it once the screen is drawn
		shadowOf(reader).clickMenuItem(R.id.option_menu_bookmarks);
		BookmarkActivity all = (BookmarkActivity) StartDriver.follow(
				shadowOf(reader.getApplication()).getNextStartedActivity());
		settle();
		ListView allList = (ListView) all.findViewById(R.id.bookmarkList);
		allList.performItemClick(allList.getChildAt(0), 0, 0);
		Intent atPage = null;
		for (int i = 0; i < 100 && atPage == null; i++) {
			settle();
			atPage = shadowOf(all.getApplication()).getNextStartedActivity();
		}
		NewIssueBrowseActivity atBookmark = (NewIssueBrowseActivity) StartDriver.follow(atPage);
		assertEquals(2, atBookmark.pdfView.getVisiblePage());
		assertEquals(2, issue.getCurrentPage());

		// dragged up to page 1, that reader's own bookmark screen opens the bookmarked page too:
		// the page picked there comes back to the reader as the screen's result
		drag(atBookmark.pdfView, 0.2f, 0.9f);
		settle();
		assertEquals(1, atBookmark.pdfView.getVisiblePage());
		shadowOf(atBookmark).clickMenuItem(R.id.browse_menu_bookmarks);
		IssueBookmarkActivity bookmarks = (IssueBookmarkActivity) StartDriver.settle(atBookmark);
		settle();
		ListView list = (ListView) bookmarks.findViewById(R.id.bookmarkList);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(atBookmark, StartDriver.settle(bookmarks));
		assertEquals(2, atBookmark.pdfView.getVisiblePage());
	}

	/**
	 * The reader keeps the screen on; with "Keep the screen on while reading" turned off on the
	 * Settings screen, the issue opened again lets it turn off.
	 */
	@Test
	public void theReaderKeepsTheScreenOnUnlessTheSettingsLetItSleep() throws Exception {
		NewIssueBrowseActivity reader = openFromLibrary("i1001");
		assertEquals(LayoutParams.FLAG_KEEP_SCREEN_ON, reader.getWindow().getAttributes().flags & LayoutParams.FLAG_KEEP_SCREEN_ON);
		Activity library = IssueBrowseModeActivityTest.letTheScreenSleep(StartDriver.back(reader));
		reader = openFromLibrary(library, "i1001");
		assertEquals(0, reader.getWindow().getAttributes().flags & LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * A 5-page PDF issue's strip labels its cells 1 to 5 in order, each showing the thumbnail that
	 * the download stored for its page, and a tap on each opens that page.
	 */
	@Test
	public void theStripShowsThePagesInOrderWithTheirThumbnailsAndATapOpensEach() throws Exception {
		server.addEntitlement("reader@example.org", "i2002");
		NewIssueBrowseActivity reader = openFromLibrary("i2002");
		settle();
		AdapterView<?> strip = reader.thumbnailGallery;
		assertEquals(5, strip.getChildCount());
		for (int i = 0; i < 5; i++) {
			ImageView image = (ImageView) strip.getChildAt(i).findViewById(R.id.image);
			assertEquals(storedImage(reader.publication, i + 1),
					shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromPath());
		}
		assertEquals("12345", tapEachCell(reader));
	}

	/** Taps each shown cell of the reader's strip, asserting that it opens the page its label names; the labels in order. */
	private static String tapEachCell(NewIssueBrowseActivity reader) throws InterruptedException {
		AdapterView<?> strip = reader.thumbnailGallery;
		StringBuilder labels = new StringBuilder();
		for (int i = 0; i < strip.getChildCount(); i++) {
			View cell = strip.getChildAt(i);
			String label = ((TextView) cell.findViewById(R.id.title)).getText().toString();
			labels.append(label);
			strip.performItemClick(cell, strip.getPositionForView(cell), i);
			settle();
			assertEquals(Integer.parseInt(label), reader.pdfView.getVisiblePage());
		}
		return labels.toString();
	}

	/**
	 * Bookmark on the 6-page issue's last page and on pages 3 and 1: each row of the issue's bookmark screen
	 * shows its spread's stored page images (none for the left of page 1 and the right of page 6) and opens its
	 * page.
	 */
	@Test
	public void marksOnThreeSpreadsShowTheirOwnPagesAndOpenThem() throws Exception {
		NewIssueBrowseActivity reader = openFromLibrary("i1001");
		for (int page : new int[] {6, 3, 1}) {
			reader.thumbnailGallery.performItemClick(null, page - 1, page - 1);
			StartDriver.settle(reader);
			shadowOf(reader).clickMenuItem(R.id.browse_menu_bookmark);
			settle();
		}
		for (int row = 0; row < 3; row++) {
			shadowOf(reader).clickMenuItem(R.id.browse_menu_bookmarks);
			IssueBookmarkActivity bookmarks = (IssueBookmarkActivity) StartDriver.settle(reader);
			settle();
			ListView list = (ListView) bookmarks.findViewById(R.id.bookmarkList);
			assertEquals(3, list.getAdapter().getCount());
			View item = list.getChildAt(row);
			int page = Integer.parseInt(((TextView) item.findViewById(R.id.bookmark_item_page_number)).getText().toString());
			int left = page / 2 * 2;
			assertEquals(storedImage(reader.publication, left), shownImage(item.findViewById(R.id.bookmark_item_left)));
			assertEquals(storedImage(reader.publication, left + 1), shownImage(item.findViewById(R.id.bookmark_item_right)));
			list.performItemClick(item, row, row);
			assertEquals(reader, StartDriver.settle(bookmarks));
			assertEquals(page, reader.pdfView.getVisiblePage());
		}
	}

	/** The page's stored thumbnail, or null for a page that the issue lacks. */
	private static String storedImage(Entitlement issue, int page) {
		String path = ResourcePaths.resolvePath(issue, ThumbnailResource.of(page));
		return path.isEmpty() ? null : path;
	}

	private static String shownImage(View view) {
		Bitmap bitmap = ((BitmapDrawable) view.getBackground()).getBitmap();
		return bitmap == null ? null : shadowOf(bitmap).getCreatedFromPath();
	}

	/**
	 * A right-to-left issue's strip runs from its last page to page 1; the issue opens on page 1 with the
	 * strip at page 1's cell, and each cell opens the page it shows.
	 */
	@Test
	public void aRightToLeftIssueOpensAtPageOnesCellAndEachCellOpensItsPage() throws Exception {
		server.addEntitlement("reader@example.org", "i1101");
		NewIssueBrowseActivity reader = openFromLibrary("i1101");
		settle();
		AdapterView<?> strip = reader.thumbnailGallery;
		assertEquals(1, reader.pdfView.getVisiblePage());
		assertEquals(3, strip.getSelectedItemPosition());
		assertEquals("1", ((TextView) strip.getSelectedView().findViewById(R.id.title)).getText().toString());
		assertEquals("4321", tapEachCell(reader));
	}

	@Test
	public void theWebVideoAndPageLinksOfPageTwoOpenTheirScreens() throws Exception {
		NewIssueBrowseActivity reader = openFromLibrary("i1001");
		reader.thumbnailGallery.performItemClick(null, 1, 1);
		StartDriver.settle(reader);
		assertEquals(2, reader.publication.getCurrentPage());
		// page 2's web link (top of the page) and its video (lower half) open their screens
		tap(reader.pdfView, 0.5f, 0.2f);
		Intent web = shadowOf(reader.getApplication()).getNextStartedActivity();
		assertEquals(WebBrowseActivity.class.getName(), StartDriver.follow(web).getClass().getName());
		assertTrue(web.getStringExtra("uri").endsWith("/mobile/smartphone/publication/p100.jsp"));
		tap(reader.pdfView, 0.5f, 0.7f);
		Intent video = shadowOf(reader.getApplication()).getNextStartedActivity();
		assertTrue(video.getStringExtra("file").endsWith("clip.mp4"));
		assertEquals(VideoPlayerActivity.class.getName(), StartDriver.follow(video).getClass().getName());
		// and its link to page 3 (at its foot) shows page 3
		tap(reader.pdfView, 0.5f, 0.95f);
		assertEquals(3, reader.pdfView.getVisiblePage());
	}

	@Test
	public void onAMobileNetworkATapWarnsAndDownloadsNothing() throws Exception {
		StartDriver.useNetwork(ConnectivityManager.TYPE_MOBILE);
		Activity library = tapInLibrary("i3001");
		settle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(library.getApplication()).getNextStartedActivity());
		Entitlement issue = LibraryManager.getInstance().getLibrary().findIssue(new ArticleRef("p300", "i3001"));
		// not even its packing list was fetched
		assertTrue(!issue.hasDocument());
	}

	@Test
	public void aDownloadCancelledByItsRowButtonStops() throws Exception {
		server.setPageDelay(300);
		Activity library = tapInLibrary("i3001");
		LibraryManager manager = LibraryManager.getInstance();
		for (int i = 0; i < 100 && !manager.isDownloading("p300", "i3001", null); i++) {
			settle();
		}
		AbsListView list = (AbsListView) library.findViewById(R.id.gridList);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row.getTag() instanceof ItemViewHolder
					&& ((ItemViewHolder) row.getTag()).getItem().getIssueId().equals("i3001")) {
				row.findViewById(R.id.library_item_action).performClick();
			}
		}
		settle();
		int served = server.getPagesServed();
		Thread.sleep(1500);
		settle();
		// the queue is empty and no page was asked for after the cancel
		assertFalse(manager.isServiceBound());
		assertEquals(served, server.getPagesServed());
		assertTrue(served < 4);
	}

	/** A finger tap on page 2 of the view, at fractions of the page's width and height. */
	static void tap(PdfView view, float x, float y) throws InterruptedException {
		double[] at = view.pagePointToScreen(x * view.getDoc().b(2).a(), (1 - y) * view.getDoc().b(2).b(), 2);
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, (float) at[0], (float) at[1], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, (float) at[0], (float) at[1], 0));
		settle();
	}

	/** A finger drag over the view from one height (fraction of it) to another. */
	static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y0 = view.getHeight() * fromY;
		float y1 = view.getHeight() * toY;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x,
					y0 + (y1 - y0) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y1, 0));
	}
}
