package com.calnovo.mobile.android.reader.content;

import com.calnovo.mobile.android.reader.resources.files.ResourcePaths;

/**
 * Recomputes and stores the total size of an issue.
 * 
 */
final class SecondaryReadyNotifier implements Runnable {
  
	final Entitlement issue;

	/**
	 * Same work as IssueReadyNotifier: rescans the issue directory and replaces the stored total.
	 */
	SecondaryReadyNotifier(Entitlement issue) {
	  this.issue = issue;
  }
	
	@Override
  public final void run() {
		issue.setDownloadedBytes(ResourcePaths.computeDirSize(issue));
	}
}
