package com.calnovo.mobile.android.reader.library;

import android.os.Process;

import com.calnovo.mobile.android.reader.content.Entitlement;

/**
 * A thread object that loads the resources of a given issue at lowest priority.
 *
 */
final class ResourceLoaderThread extends Thread {

  final LibraryManager owner;
  final Entitlement issue;

  ResourceLoaderThread(LibraryManager owner, Entitlement issue) {
    super();

    this.owner = owner;
    this.issue = issue;
  }
  
  @Override
  public final void run() {
  	// Lowest priority so loading yields to other threads. A NullPointerException from loading is
  	// logged and ends the thread.
  	Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
  	try {
	  	owner.unpackIssue(issue);
  	} catch(NullPointerException e) {
  		e.printStackTrace();
  	}
  }
}
