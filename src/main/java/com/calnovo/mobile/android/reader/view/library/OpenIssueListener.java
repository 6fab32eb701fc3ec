package com.calnovo.mobile.android.reader.view.library;

import android.content.DialogInterface;

import com.calnovo.mobile.android.reader.content.Entitlement;

/**
 * Starts the download of an issue that is not viewable yet, otherwise asks
 * the adapter to open it.
 */
final  class OpenIssueListener implements DialogInterface.OnClickListener {

	final LibraryAdapter adapter;
	final Entitlement issue;

	OpenIssueListener(LibraryAdapter newAdapter, Entitlement newIssue) {
		adapter = newAdapter;
		issue = newIssue;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		// A download is started whatever state the activity is in.
		if (!issue.isViewable()) {
			adapter.startDownload(issue);
		} else {

			// Opening goes through handler message 6 and is dropped while the activity is missing
			// or paused.
			if(adapter.activity != null && !adapter.activity.isPaused())
				// 6: open issue
				adapter.handler.sendMessage(adapter.handler.obtainMessage(
						6, issue));
		}
	}
}
