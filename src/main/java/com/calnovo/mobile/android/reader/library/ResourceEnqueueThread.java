/*
 * Thread that queues every resource of an issue with its LibraryManager at lowest priority. It
 * first queues one ExternalResource per section string, then for each page either a PDF resource
 * or an image plus its thumbnail.
 */
package com.calnovo.mobile.android.reader.library;

import android.os.Process;

import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.ExternalResource;
import com.calnovo.mobile.android.reader.content.ImageResource;
import com.calnovo.mobile.android.reader.content.PdfResource;
import com.calnovo.mobile.android.reader.content.ThumbnailResource;

import java.util.List;

/**
 * A thread object that enqueues every resource of an issue.
 *
 */
final class ResourceEnqueueThread extends Thread {

  final LibraryManager owner;
  final Entitlement issue;

  ResourceEnqueueThread(LibraryManager owner, Entitlement issue) {
    super();

    this.owner = owner;
    this.issue = issue;
  }

  @Override
  public final void run() {
  	Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);

    List sections = issue.getSections();
    if(sections != null) {
      for (int i = 0; i < sections.size(); i++)
        owner.queueResource(issue, ExternalResource.of(((String) sections.get(i))));
    }
    
    // Pages run from 1 up to and including getLastPageIndex; for example, a last index of 3 queues
    // pages 1, 2 and 3, which is six entries for an image issue.
    for (int i = 1; i <= issue.getLastPageIndex(); i++) {
      if(issue.isPdf()) {
        owner.queueResource(issue, PdfResource.of(i));
      } else {
        owner.queueResource(issue, ImageResource.of(i));
        owner.queueResource(issue, ThumbnailResource.of(i));
      }
    }
  }

}
