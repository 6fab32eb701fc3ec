/*
 * Background task that queues cover downloads for library entitlements.
 */
package com.calnovo.mobile.android.reader.view;

import android.os.AsyncTask;

import com.calnovo.mobile.android.reader.content.CoverResourceId;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.resources.files.FileStorage;
import com.calnovo.mobile.android.reader.resources.files.ResourcePaths;

import java.util.List;

final class LibraryDownloadTask extends AsyncTask
{
  final LibraryActivity activity;
  
  LibraryDownloadTask(LibraryActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  protected final Object doInBackground(Object[] params)
  {
    // Expects the first parameter to be a List of Entitlement; other parameters are ignored.
    for (Entitlement ent : ((List<Entitlement>[])params)[0])
    {
      String covPath = ResourcePaths.resolvePath(ent, CoverResourceId.getInstance());
      
      // Only covers with no file at their resolved path are queued; queueResource is called on the
      // background thread.
      if (!FileStorage.fileExists(covPath))
      {
        this.activity.libraryManager.queueResource(ent, CoverResourceId.getInstance());
      }
    }
    // There is no result, so nothing is passed on to onPostExecute.
    return null;
  }
}
