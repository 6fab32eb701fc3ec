/*
 * Applies the newsstand picked in the store dialog when the user confirms. It saves the choice in
 * SessionManager, clears the cached shop and explore data, then returns home and refreshes
 * widgets. It relies on StoreSelectListener having stored the pick in the activity's
 * mInternationalStoreSelectionIndex and mNewsStandId.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.DialogInterface;

import com.calnovo.mobile.android.reader.api.model.Newsstand;
import com.calnovo.mobile.android.reader.loader.IssueController;
import com.calnovo.mobile.android.reader.service.FilePaths;
import com.calnovo.mobile.android.reader.resources.files.FileStorage;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.util.AppStorage;

import java.io.File;
import java.util.Objects;

final class StoreChangeConfirmListener implements DialogInterface.OnClickListener {
	
	final BaseActivity activity;
	
	StoreChangeConfirmListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialoginterface, int which) {
		// Nothing happens if the index is outside the locale entries or the picked id equals the
		// cached newsstand id, so confirming the current store does no cleanup.
		if (activity.mInternationalStoreSelectionIndex >= 0
			&& activity.mInternationalStoreSelectionIndex < SessionManager.getLocaleEntries().size()
			&& !Objects.equals(SessionManager.getCachedNewsstandId(), activity.mNewsStandId)) {
			Newsstand selected =
				(Newsstand) SessionManager.getLocaleEntries().get(activity.mInternationalStoreSelectionIndex);
			SessionManager.setUserNewsstandId(selected.getId(), selected.getLexiconCode());
			// The shop and explore image caches and XML files, and the explore list in memory, are
			// deleted, so the new newsstand's content is fetched fresh after going home.
			AppStorage.deleteRecursively(AppStorage.joinPath(FileStorage.getImageCacheDir() + "/shop"));
			File file1 = new File(FilePaths.shopXmlPath(null));
			file1.delete();
			AppStorage.deleteRecursively(AppStorage.joinPath(FileStorage.getImageCacheDir() + "/explore"));
			file1 = new File(FilePaths.exploreXmlPath(null));
			file1.delete();
			IssueController.getInstance().setIssueList(null);
			activity.goHome(activity);
			SessionManager.broadcastWidgetUpdate();
		}
	}
}
