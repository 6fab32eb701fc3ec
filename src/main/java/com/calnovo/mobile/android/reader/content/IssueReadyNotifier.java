package com.calnovo.mobile.android.reader.content;

import com.calnovo.mobile.android.reader.resources.files.ResourcePaths;

/**
 * Recomputes and stores the total size of an issue.
 * 
 */
final class IssueReadyNotifier implements Runnable {
  
	/**
	 * Runs the directory size scan on whichever thread executes it and replaces any earlier total.
	 */
	final Entitlement issue;
	
	IssueReadyNotifier(Entitlement issue) {
	  this.issue = issue;
  }
	
	@Override
  public final void run() {
		issue.setDownloadedBytes(ResourcePaths.computeDirSize(issue));
	}
}
