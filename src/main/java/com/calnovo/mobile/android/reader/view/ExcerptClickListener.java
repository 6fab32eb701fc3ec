/*
 * Handles taps on the category excerpt button. The current entry becomes the activity's pending
 * excerpt. It is opened at once if IssueController reports it ready; otherwise, once a connection
 * is confirmed, it is handed to IssueController to load, with the activity as listener.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;

import com.calnovo.mobile.android.reader.loader.IssueController;

final class ExcerptClickListener implements View.OnClickListener {
	ExcerptClickListener(ExploreCategoryActivity activity) {
		this.activity = activity;
	}

	final ExploreCategoryActivity activity;

	@Override
	public final void onClick(View v) {
		activity.pendingExcerpt = activity.dataManager.getCurrentEntry();
		final boolean IS_LOADED = IssueController.getInstance().isEntryReady(activity.pendingExcerpt);
		String msg = "Excerpt package xml file (" + activity.pendingExcerpt.getArticlePath() + ") isLoaded = " + IS_LOADED;
		if (IS_LOADED) {
			activity.openExcerpt(activity.pendingExcerpt);
		} else if (activity.checkHasConnectionOrShowOfflineMessage())  {
			IssueController.getInstance().openEntry(activity, activity.pendingExcerpt);
		}
	}
}
