package com.calnovo.mobile.android.reader.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.StartDriver;
import com.calnovo.mobile.android.reader.content.ArticleRef;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.library.IssueVisibility;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.resources.files.ResourcePaths;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ReaderServer;

/**
 * A downloaded issue the user owns, tapped on the library's delete list (the phone layout that
 * createLibraryListIntent picks) and confirmed, loses its files and leaves the issues shown.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryDeleteListActivityTest {

	@Test
	public void deletesAnOwnedDownloadedIssue() throws Exception {
		ReaderServer server = StartDriver.startServer();
		try {
			ArticleRef ref = new ArticleRef("p200", "i2001");
			Entitlement issue = StartDriver.ownIssue(server, "p200", "i2001");
			File page = new File(ResourcePaths.getBaseDir(issue), "page1.pdf");
			page.getParentFile().mkdirs();
			new FileOutputStream(page).close();

			LibraryDeleteListActivity activity = (LibraryDeleteListActivity) StartDriver.follow(
					ActivityIntents.createLibraryListIntent("title"));
			ListView list = activity.getListView();
			list.layout(0, 0, 480, 800);
			list.getChildAt(1).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			dialog.findViewById(R.id.ok).performClick();
			// the manager's thread ends by having the screen start itself again
			for (int i = 0; i < 200 && shadowOf(activity.getApplication()).peekNextStartedActivity() == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}

			assertFalse(page.getParentFile().exists());
			assertTrue(LibraryManager.getInstance().reloadLibrary().sortByTitle(IssueVisibility.HIDDEN)
					.contains(LibraryManager.getInstance().getLibrary().findIssue(ref)));
		} finally {
			StartDriver.stop(server);
		}
	}
}
