/*
 * Confirming button of the start-download dialog: it closes the dialog, hands the issue to
 * LibraryAdapter.openOrDownload and then clears the adapter's selection.
 */
package com.calnovo.mobile.android.reader.view.library;

import android.content.DialogInterface;

import com.calnovo.mobile.android.reader.content.Entitlement;

final class StartDownloadListener implements DialogInterface.OnClickListener {
	
	final LibraryAdapter adapter;
	final Entitlement issue;

	StartDownloadListener(LibraryAdapter newAdapter, Entitlement newIssue) {
		adapter = newAdapter;
		issue = newIssue;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		
		LibraryAdapter.log("issueClicked() - dialog onClick, started download and initialized");

		adapter.openOrDownload(issue);
		
		// Unlike CancelDownloadListener, this clears the selection, and only after the hand-off.
		adapter.clearSelection();
	}
}
