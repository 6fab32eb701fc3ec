package com.calnovo.mobile.android.reader.view.library;

import android.content.DialogInterface;

import com.calnovo.mobile.android.reader.content.Entitlement;

/**
 * Button of the start-download dialog. It dismisses the dialog and marks the issue as not queued
 * for download, leaving the selection as it is.
 */
final class CancelDownloadListener implements DialogInterface.OnClickListener {
		
	final LibraryAdapter adapter;
	final Entitlement issue;

	CancelDownloadListener(LibraryAdapter newAdapter, Entitlement newIssue) {
		adapter = newAdapter;
		issue = newIssue;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		
		LibraryAdapter.log("issueClicked() - dialog onClick, not start download and init");
		
		issue.setQueued(false);
			
	}
}
