/*
 * AsyncTask wrapper that runs LibraryManager.downloadPage for one issue, download token and
 * resource on a background thread. IssueDownloadTask starts it on the manager's executor once a
 * download is ready.
 */
package com.calnovo.mobile.android.reader.library;

import android.os.AsyncTask;

import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.Resource;
import com.calnovo.mobile.android.reader.resources.download.PageDownloadToken;

final class ResourceAsyncTask extends AsyncTask {
	
	final LibraryManager owner;
  private Entitlement issue; 
  private Resource resource;
  private PageDownloadToken download;

  public ResourceAsyncTask(LibraryManager owner, Entitlement issue,
      PageDownloadToken download, Resource resource) {
  	super();
  
  	this.owner = owner;
    this.issue = issue;
    this.download = download;
    this.resource = resource;
  }

  @Override
  protected final Object doInBackground(Object[] params) {
    // Execute parameters are ignored, since every input comes from the constructor, and the result
    // is always null.
    owner.downloadPage(issue, download, resource);
    return null;
  }

}
