package com.calnovo.mobile.android.reader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.StartDriver;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.library.LibraryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ReaderServer;

/**
 * An issue the user owns, selected as My Library does, opens in the page-image reader at its
 * first page and moves to the next one; its Contents item opens the issue's articles.
 */
@RunWith(RobolectricTestRunner.class)
public class IssueBrowseModeActivityTest {

	@Test
	public void opensAnOwnedIssueAtItsFirstPageAndMovesToTheNext() throws Exception {
		ReaderServer server = StartDriver.startServer();
		try {
			Entitlement issue = StartDriver.ownIssue(server, "p200", "i2001");
			LibraryManager library = LibraryManager.getInstance();
			library.selectIssue(issue);

			Intent intent = new Intent(App.getContext(), IssueBrowseModeActivity.class);
			intent.putExtra("pub_id", "p200");
			intent.putExtra("issue_id", "i2001");
			IssueBrowseModeActivity activity = (IssueBrowseModeActivity) StartDriver.follow(intent);
			// the reader keeps the owned issue at its first page, with a thumbnail for every page
			assertFalse(activity.isFinishing());
			assertSame(issue, activity.issue);
			assertEquals(1, activity.issue.getCurrentPage());
			assertEquals(issue.getLastPageIndex(), activity.gallery.getAdapter().getCount());

			activity.issue.selectPage(2, false);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(2, activity.issue.getCurrentPage());
			assertEquals(2, activity.gallery.getSelectedItemPosition());

			// its Contents item opens the articles of the issue, which has no TOC: none are listed
			shadowOf(activity).clickMenuItem(R.id.browse_mode_toc);
			Intent contents = shadowOf(activity).getNextStartedActivityForResult().intent;
			TOCArticlesActivity articles = (TOCArticlesActivity) StartDriver.follow(contents);
			ListView list = (ListView) articles.findViewById(R.id.toc_articles_list);
			for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			assertEquals(0, list.getAdapter().getCount());
		} finally {
			StartDriver.stop(server);
		}
	}
}
