package com.calnovo.mobile.android.reader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.ShadowHostSurfaceView;
import com.calnovo.mobile.android.reader.StartDriver;
import com.calnovo.mobile.android.reader.content.ArticleRef;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.Hotspot;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.soldebex.NewIssueBrowseActivityTest;
import com.calnovo.mobile.android.reader.view.issue.PageDrawable;
import com.calnovo.mobile.android.reader.view.issue.PageRenderer;
import com.calnovo.mobile.android.reader.view.library.LibraryOpenTest;
import com.calnovo.mobile.android.reader.view.settings.SettingsPrefs;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ReaderServer;

/**
 * With the screen let to turn off on the Settings screen, an issue the user owns, tapped in My
 * Library, downloads and opens in the page-image reader (with the Library's intent) at its first
 * page, the screen not kept on, shows its page tip, shows the page's image once the
 * surface is there; its Contents item lists the issue's articles, and the article of page 2
 * moves the reader to page 2, with that page's web link on it. A swipe turns the page; a thumbnail
 * of its strip shows its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHostSurfaceView.class)
public class IssueBrowseModeActivityTest {

	@Test
	public void opensAnOwnedIssueAtItsFirstPageAndMovesToTheNext() throws Exception {
		ReaderServer server = StartDriver.startServer();
		try {
			StartDriver.ownIssue(server, "p500", "i5001");
			server.addEntitlement("reader@example.org", "i3001");
			SettingsPrefs.setHomeScreen(1);
			// the Library, where the issue is tapped, after the screen was let to turn off
			IssueBrowseModeActivity activity = openFromLibrary(letTheScreenSleep(StartDriver.launch()), "i5001");
			Entitlement issue = LibraryManager.getInstance().getLibrary().findIssue(new ArticleRef("p500", "i5001"));
			// the reader keeps the owned issue at its first page, with a thumbnail for every page
			assertFalse(activity.isFinishing());
			assertSame(issue, activity.issue);
			assertEquals(1, activity.issue.getCurrentPage());
			assertEquals(issue.getLastPageIndex(), activity.gallery.getAdapter().getCount());
			// and lets the screen turn off
			assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// a second after it opens, its page tip shows under the title of all the app's prompts
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			TextView tipTitle = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title);
			assertEquals("Please note", tipTitle.getText().toString());

			// the system's surface arrives: the first page's image fills its width
			ShadowHostSurfaceView surface = Shadow.extract(activity.surfaceView);
			surface.getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGB_565, activity.surfaceView.getWidth(),
					activity.surfaceView.getHeight());
			PageDrawable page = null;
			for (int i = 0; i < 100 && page == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
				page = PageRenderer.getInstance().getPage(1, null);
			}
			assertEquals(activity.surfaceView.getWidth(), page.getScaledWidth());
			// with no link of page 2 on it
			assertTrue(page.getOverlays().isEmpty());

			// its Contents item lists the issue's articles; the one of page 2 shows page 2, with
			// page 2's web link on it
			shadowOf(activity).clickMenuItem(R.id.browse_mode_toc);
			Intent contents = shadowOf(activity).getNextStartedActivity();
			TOCArticlesActivity articles = (TOCArticlesActivity) StartDriver.follow(contents);
			ListView list = (ListView) articles.findViewById(R.id.toc_articles_list);
			for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			View row = list.getAdapter().getView(0, null, list);
			assertEquals("Coast Paths: feature of page 2",
					((TextView) row.findViewById(R.id.issue_article_title)).getText().toString());
			list.performItemClick(row, 0, 0);
			// back in front, the reader gets the page of the article
			assertSame(activity, StartDriver.settle(articles));
			page = null;
			for (int i = 0; i < 100 && (page == null || page.getOverlays().isEmpty()); i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				Thread.sleep(50);
				page = PageRenderer.getInstance().getPage(2, null);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals(2, activity.issue.getCurrentPage());
			String links = "";
			for (Object each : page.getOverlays()) {
				links += ((Hotspot) each).getTarget().getUrl() + " ";
			}
			assertTrue(links.contains("/publication/p500.jsp "));
		} finally {
			StartDriver.stop(server);
		}
	}

	/**
	 * "Keep the screen on while reading" turned off on the Settings screen of the Library's menu;
	 * returns the Library, back in front.
	 */
	public static Activity letTheScreenSleep(Activity library) {
		shadowOf(library).getOptionsMenu().performIdentifierAction(R.id.setting_menu_settings, 0);
		PreferenceActivity settings = (PreferenceActivity) StartDriver.follow(shadowOf(library).getNextStartedActivity());
		ListView rows = settings.getListView();
		for (int i = 0; i < rows.getCount(); i++) {
			if (settings.getString(R.string.settings_reading_sleep).equals(
					String.valueOf(((Preference) rows.getItemAtPosition(i)).getTitle()))) {
				rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
			}
		}
		return StartDriver.back(settings);
	}

	/** The issue tapped in the Library, downloaded, then opened in this reader with the Library's intent. */
	private static IssueBrowseModeActivity openFromLibrary(Activity library, String issueId) throws Exception {
		NewIssueBrowseActivityTest.tapInLibrary(library, issueId);
		Intent opened = LibraryOpenTest.started(library);
		return (IssueBrowseModeActivity) StartDriver.follow(new Intent(opened)
				.setAction(null).setClass(App.getContext(), IssueBrowseModeActivity.class));
	}

	/** A swipe to the left shows page 2 of an owned four-page issue, and a tap on the strip's third thumbnail page 3. */
	@Test
	public void aSwipeAndATappedThumbnailShowTheirPages() throws Exception {
		ReaderServer server = StartDriver.startServer();
		try {
			StartDriver.ownIssue(server, "p510", "i5101");
			SettingsPrefs.setHomeScreen(1);
			IssueBrowseModeActivity activity = openFromLibrary(StartDriver.launch(), "i5101");
			Shadow.<ShadowHostSurfaceView>extract(activity.surfaceView).getFakeSurfaceHolder().emitSurfaceChanged(
					PixelFormat.RGB_565, activity.surfaceView.getWidth(), activity.surfaceView.getHeight());
			// once the first page is shown, the third thumbnail is tapped
			waitForPage(1);
			swipeLeft(activity.surfaceView);
			assertEquals(2, activity.issue.getCurrentPage());
			assertEquals(activity.surfaceView.getWidth(), waitForPage(2).getScaledWidth());
			activity.gallery.performItemClick(null, 2, 2);
			assertEquals(3, activity.issue.getCurrentPage());
			assertEquals(activity.surfaceView.getWidth(), waitForPage(3).getScaledWidth());
		} finally {
			StartDriver.stop(server);
		}
	}

	/** A finger drag from right to left across the middle of the view. */
	private static void swipeLeft(View view) {
		long t = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() * 0.95f, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
					view.getWidth() * (0.95f - 0.09f * i), y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, view.getWidth() * 0.05f, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The page's image once the renderer has it, waited for at most ten seconds. */
	private static PageDrawable waitForPage(int page) throws InterruptedException {
		for (int i = 0; i < 100 && PageRenderer.getInstance().getPage(page, null) == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		return PageRenderer.getInstance().getPage(page, null);
	}
}
