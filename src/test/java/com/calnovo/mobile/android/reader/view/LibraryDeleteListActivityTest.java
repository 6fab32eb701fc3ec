package com.calnovo.mobile.android.reader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ReaderServer;

/**
 * A downloaded issue the user owns, tapped on the library's delete list (the phone layout that
 * createLibraryListIntent picks, its list showing on the screen) and confirmed, loses its files and
 * leaves the issues shown.
 */
@RunWith(RobolectricTestRunner.class)
// texts are measured as on a device, so the buttons take the room they take there
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
			// on a phone's screen the list shows below the buttons, its rows within the screen
			ListView list = activity.getListView();
			View root = activity.getWindow().getDecorView();
			assertTrue(list.getHeight() > 0 && list.getChildCount() > 1);
			assertTrue(list.getChildAt(1).getBottom() + list.getTop() <= root.getHeight());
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

	/**
	 * An issue tapped and left marked (its question closed by Back) shows its check once the
	 * list is drawn again, here by switching to the hidden issues and back.
	 */
	@Test
	public void aMarkedIssueShowsItsCheck() throws Exception {
		ReaderServer server = StartDriver.startServer();
		try {
			StartDriver.ownIssue(server, "p200", "i2001");
			LibraryDeleteListActivity activity = (LibraryDeleteListActivity) StartDriver.follow(
					ActivityIntents.createLibraryListIntent("title"));
			activity.getListView().getChildAt(1).performClick();
			ShadowDialog.getLatestDialog().onBackPressed();
			activity.findViewById(R.id.togglebtn_hidden).performClick();
			activity.findViewById(R.id.togglebtn_nothidden).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			ImageView check = (ImageView) activity.getListView().getChildAt(1).findViewById(R.id.imgEntitlementCheck);
			assertEquals(R.drawable.lib_delete_list_check_icon_checked, shadowOf(check.getDrawable()).getCreatedFromResId());
		} finally {
			StartDriver.stop(server);
		}
	}
}
