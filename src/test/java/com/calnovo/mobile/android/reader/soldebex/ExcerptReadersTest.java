package com.calnovo.mobile.android.reader.soldebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ListView;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.StartDriver;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.ImageResource;
import com.calnovo.mobile.android.reader.content.PdfResource;
import com.calnovo.mobile.android.reader.gigya.ArticleShareRecord;
import com.calnovo.mobile.android.reader.gigya.GigyaUser;
import com.calnovo.mobile.android.reader.resources.files.ResourcePaths;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.view.ContextHolder;
import com.calnovo.mobile.android.reader.view.ExcerptBrowseActivity;
import com.calnovo.mobile.android.reader.view.ExcerptTextModeActivity;
import com.calnovo.mobile.android.reader.view.ExploreExcerptActivity;
import com.calnovo.mobile.android.reader.view.ExploreScreensTest;
import com.calnovo.mobile.android.reader.view.IssueReadBaseActivity;
import com.calnovo.mobile.android.reader.view.ProviderListSmartphoneActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.ReaderServer;

/**
 * A signed-in reader opens an explore excerpt's detail screen from its category and reads it, and
 * opens an issue's preview from its buy page: each reader shows the excerpt's own pages, which
 * were downloaded from the service. The page-image readers take the same intents.
 */
@RunWith(RobolectricTestRunner.class)
public class ExcerptReadersTest {

	private ReaderServer server;

	@Before
	public void startServer() throws Exception {
		// statics outlive earlier tests in this JVM: a library screen they left in ContextHolder
		// would put the app in library mode, which takes no excerpt's table of contents
		Field held = ContextHolder.class.getDeclaredField("context");
		held.setAccessible(true);
		held.set(ContextHolder.getInstance(), null);
		server = StartDriver.startServer();
		StartDriver.saveUser("reader@example.org", "secret-1");
	}

	@After
	public void stopServer() throws Exception {
		StartDriver.stop(server);
	}

	/** Waits for the activity that the screen starts. */
	private static Intent started(Activity activity) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("nothing started from " + activity);
	}

	/** From the launcher: Explore, its first category, the excerpt at the given place, Read. */
	private static Activity openDetail(int excerpt) throws Exception {
		Activity explore = ExploreScreensTest.openExplore();
		((ViewGroup) explore.findViewById(R.id.exploreList)).getChildAt(0).performClick();
		Activity category = StartDriver.follow(shadowOf(explore).getNextStartedActivity());
		((ViewPager) category.findViewById(R.id.issue_gallery)).setCurrentItem(excerpt);
		category.findViewById(R.id.explore_read_btn).performClick();
		Activity detail = StartDriver.follow(started(category));
		assertEquals(ExploreExcerptActivity.class, detail.getClass());
		return detail;
	}

	/** The buy page of an issue, its Preview tapped: the intent of the preview reader. */
	private Intent preview(String issueId) throws Exception {
		SessionManager.getInstance().restoreUser(null);
		Activity page = StartDriver.follow(
				ActivityIntents.createShopBuyPageIntent(server.getBaseUrl() + "issue/" + issueId));
		for (int i = 0; i < 200 && !page.findViewById(R.id.buy).hasOnClickListeners(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		page.findViewById(R.id.buy).performClick();
		return started(page);
	}

	/** The PDF reader shows the excerpt's pages in order, each downloaded from the service. */
	private static void assertShowsPages(Activity activity, String excerptId, int count) {
		NewExcerptBrowseActivity reader = (NewExcerptBrowseActivity) activity;
		assertFalse(reader.isFinishing());
		assertEquals(excerptId, reader.publication.getIssueLabel());
		assertEquals(count, reader.pdfView.getDoc().getPageCount());
		for (int number = 1; number <= count; number++) {
			String path = ResourcePaths.resolvePath(reader.publication, PdfResource.of(number));
			assertTrue(path, path.endsWith("/" + excerptId + "/page" + number + ".pdf") && new File(path).exists());
		}
	}

	/** The page-image reader has a thumbnail for each of the excerpt's pages, each downloaded. */
	private static void assertShowsImages(Activity activity, String excerptId, int count) throws Exception {
		assertFalse(activity.isFinishing());
		assertEquals(count, ((Gallery) activity.findViewById(R.id.browse_gallery)).getCount());
		Field field = IssueReadBaseActivity.class.getDeclaredField("issue");
		field.setAccessible(true);
		Entitlement issue = (Entitlement) field.get(activity);
		for (int number = 1; number <= count; number++) {
			String path = ResourcePaths.resolvePath(issue, ImageResource.of(number));
			assertTrue(path, path.contains("/" + excerptId + "/page" + number) && new File(path).exists());
		}
	}

	@Test
	public void anExcerptFromTheMiddleOfAnIssueOpensItsDetailScreenAndItsReader() throws Exception {
		Activity detail = openDetail(1);
		String text = StartDriver.describe(detail);
		assertTrue(text, text.contains("\"The quiet sun\"") && text.contains("\"Summer 2024\""));

		detail.findViewById(R.id.explore_buy_btn).performClick();
		String link = started(detail).getStringExtra("uri");
		assertTrue(link, link.startsWith(server.getBaseUrl()) && link.contains("i2002"));

		// Share: the provider list connects Facebook, then adds LinkedIn to the same user
		detail.findViewById(R.id.explore_share_btn).performClick();
		Activity share = StartDriver.follow(started(detail));
		assertEquals(ProviderListSmartphoneActivity.class, share.getClass());
		ListView providers = (ListView) share.findViewById(R.id.list);
		shadowOf(providers).performItemClick(0);
		shadowOf(providers).performItemClick(2);
		GigyaUser user = GigyaUser.load();
		assertTrue(user.hasProvider("facebook") && user.hasProvider("linkedin"));

		detail.findViewById(R.id.explore_read_btn).performClick();
		Intent read = started(detail);
		Activity reader = StartDriver.follow(new Intent(read));
		assertEquals(NewExploreExcerptBrowseActivity.class, reader.getClass());
		assertShowsPages(reader, "e2", 2);

		// the page-image reader of the same excerpt opens its text: an article of its pages
		Activity pages = StartDriver.follow(new Intent(read).setAction(App.getContext().getPackageName() + ".view.EXCERPT_BROWSE_ACTIVITY"));
		assertTrue(shadowOf(pages).clickMenuItem(R.id.menu_share));
		Activity textMode = StartDriver.follow(started(pages));
		assertEquals(ExcerptTextModeActivity.class, textMode.getClass());
		String shown = shadowOf((WebView) textMode.findViewById(R.id.text_view)).getLastLoadDataWithBaseURL().data;
		assertTrue(shown, shown.contains("Orbit Science, Summer 2024, page "));
	}

	@Test
	public void thePageImageReaderShowsTheExcerptAndPostsItAndTheDropdownRemovesThePost() throws Exception {
		Activity detail = openDetail(0);
		detail.findViewById(R.id.explore_share_btn).performClick();
		ListView providers = (ListView) StartDriver.follow(started(detail)).findViewById(R.id.list);
		shadowOf(providers).performItemClick(0);
		detail.findViewById(R.id.explore_read_btn).performClick();
		Intent read = started(detail);
		ExcerptBrowseActivity reader = (ExcerptBrowseActivity) StartDriver.follow(
				new Intent(read).setAction(App.getContext().getPackageName() + ".view.EXCERPT_BROWSE_ACTIVITY"));
		assertShowsImages(reader, "e1", 2);

		// read for ten seconds: the read is posted, and the dropdown offers its removal
		assertEquals(null, ArticleShareRecord.loadLastArticle());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals("Life on icy moons", ArticleShareRecord.loadLastArticle().getArticleId());
		reader.invalidateOptionsMenu();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(reader).getOptionsMenu().findItem(R.id.shareIssue).getActionView().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(reader.findViewById(R.id.xenon_profile_remove_share).isEnabled());

		// removing it deletes the post from the social service: the record goes, and the dropdown says so
		reader.findViewById(R.id.xenon_profile_remove_share).performClick();
		for (int i = 0; i < 200 && ArticleShareRecord.loadLastArticle() != null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, ArticleShareRecord.loadLastArticle());
		assertEquals(reader.getString(R.string.xenon_profile_share_removed), ShadowToast.getTextOfLatestToast());
		assertFalse(reader.findViewById(R.id.xenon_profile_remove_share).isEnabled());
	}

	@Test
	public void anIssuePreviewOpensFromItsBuyPage() throws Exception {
		Activity reader = StartDriver.follow(preview("i2002"));
		assertEquals(NewPreviewBrowseActivity.class, reader.getClass());
		assertShowsPages(reader, "e2", 2);

		Intent intent = preview("i2001");
		assertShowsImages(StartDriver.follow(new Intent(intent).setAction(
				App.getContext().getPackageName() + ".view.PREVIEW_BROWSE_ACTIVITY")), "e1", 2);
	}
}
