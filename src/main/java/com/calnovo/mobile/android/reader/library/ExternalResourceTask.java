/*
 * Download token for an external resource. When the download finishes, ready posts message code 7
 * to the owning LibraryManager's handler, with this task as the message object and the resource
 * URL under "externalResource".
 */
package com.calnovo.mobile.android.reader.library;

import android.os.Bundle;
import android.os.Message;

import com.calnovo.mobile.android.reader.content.ExternalResource;
import com.calnovo.mobile.android.reader.content.Resource;
import com.calnovo.mobile.android.reader.resources.download.DownloadToken;

final class ExternalResourceTask extends DownloadToken {
	
  final LibraryManager owner;
  final Resource resource;
  
  ExternalResourceTask(
      LibraryManager owner, int counter, String clientId, String caption,
      String guid, String url, Resource resource) {
    super(counter, clientId, caption, guid, url);

    this.owner = owner;
    this.resource = resource;
  }

  @Override
  public final void ready() {
  	Message msg = owner.handler.obtainMessage(7, (Object) this);
  	Bundle b = new Bundle();
  	// The cast requires the resource to be an ExternalResource; any other type throws
  	// ClassCastException.
  	b.putString("externalResource", ((ExternalResource) resource).getUrl());
  	msg.setData(b);
    msg.sendToTarget();
  }
}
