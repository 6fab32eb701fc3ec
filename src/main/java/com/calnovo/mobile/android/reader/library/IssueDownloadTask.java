/*
 * Download token tied to one issue and resource. On ready it posts message code 20 with itself to
 * the LibraryManager handler. It then starts a ResourceAsyncTask on the manager's executor, so
 * downloadPage processes the resource off the calling thread.
 */
package com.calnovo.mobile.android.reader.library;

import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.Resource;
import com.calnovo.mobile.android.reader.resources.download.PageDownloadToken;

final class IssueDownloadTask extends PageDownloadToken {
	
	final LibraryManager owner;
  final Entitlement issue; 
  final Resource resource;
  
  IssueDownloadTask(
      LibraryManager owner, int counter, String issGuid, String identWord,
      String guid, String url, String fileName, int estimatedSize,
      Entitlement issue, Resource resource) {
    // Only the token fields go to the superclass; owner, issue and resource stay here for ready.
    super(counter, issGuid, identWord, guid, url, fileName, estimatedSize);

    this.owner = owner;
    this.issue = issue;
    this.resource = resource;
  }
  
  @Override
  public final void ready() {
  	// Tell the handler loop that this download is ready
  	owner.handler.sendMessage(owner.handler.obtainMessage(20, this));

  	// Now continue to process this resource.
  	new ResourceAsyncTask(owner, issue, this, resource).executeOnExecutor(owner.executor, null);
  }
}
