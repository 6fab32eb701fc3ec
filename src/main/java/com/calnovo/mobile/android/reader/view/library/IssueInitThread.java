/*
 * Runs LibraryManager.selectIssue for one issue on its own thread and, on an ApiErrorException,
 * reports the failure through the adapter's handler with codes that LibraryAdapterHandler handles.
 * Nothing is posted when the handler is null or the activity is paused, and in that case the
 * initialization is not cancelled either.
 */
package com.calnovo.mobile.android.reader.view.library;

import com.calnovo.mobile.android.reader.api.ApiClient;
import com.calnovo.mobile.android.reader.api.ApiErrorException;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.library.LibraryManager;

final class IssueInitThread extends Thread {
	
	final LibraryAdapter adapter;
	final LibraryManager downloadManager;
	final Entitlement issue;
	
	IssueInitThread(LibraryAdapter newAdapter, LibraryManager newDownloadManager, Entitlement newIssue){
		adapter = newAdapter;
		downloadManager = newDownloadManager;
		issue = newIssue;
	}
	
	@Override
	public final void run() {
		try {
			downloadManager.selectIssue(issue );
		} catch (ApiErrorException e) {
			LibraryAdapter.log("initializeIssue() - run() - exception = "
					+ e.getErrorType() + ":" + e.getMessage());
			e.printStackTrace();

			if (adapter.handler != null && !adapter.activity.isPaused()) {

				downloadManager.cancelIssueInit(issue);

				// A message is posted unless this issue has meanwhile started initializing again.
				if (!Entitlement.isSame(issue, downloadManager.getInitializingIssue())) {

					// Known error types are reported through ApiClient and only refresh the
					// issue's row, whether or not the issue is queued.
					if (ApiErrorException.isKnownError(e.getErrorType())) {
						ApiClient.reportError(e);
						// 21: notify data set changed when initialized
						adapter.handler.sendMessage(adapter.handler.obtainMessage(
								21,
								issue ));
					} else {
						final int message;
						// Other errors post a dialog code only for a queued issue, chosen by error
						// code: 13 gives 5, 1 gives 4, 12 gives 12, and anything else gives 1,
						// which is sent without the issue.
						if (issue.isQueued()) {
							if(e.getErrorCode() == 13){
								message = 5; // tablet family error
								adapter.handler.sendMessage(adapter.handler
									.obtainMessage(message, issue));
							}else if(e.getErrorCode() == 1){ 
								message = 4; // location error
								adapter.handler.sendMessage(adapter.handler
										.obtainMessage(message, issue));
							}else if(e.getErrorCode() == 12){
								message = 12; // user mismatch
								adapter.handler.sendMessage(adapter.handler
										.obtainMessage(message, issue));
							}else{
								message = 1; // default error
								adapter.handler.sendMessage(adapter.handler
										.obtainMessage(message));
							}
						}
					}
				}
			}
		}
	}
}
