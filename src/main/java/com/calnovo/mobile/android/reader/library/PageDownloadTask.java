/*
 * Page download token that reports back through the LibraryManager handler. ready posts message
 * code 3; failed runs the superclass's failure handling and then posts code 15. Both messages
 * carry this task.
 */
package com.calnovo.mobile.android.reader.library;

import com.calnovo.mobile.android.reader.resources.download.DownloadToken;

final class PageDownloadTask extends DownloadToken {

  final LibraryManager owner;

  PageDownloadTask(LibraryManager owner, int counter, String issGuid, String identWord,
      String guid, String url, String fileName) {
    super(counter, issGuid, identWord, guid, url, fileName);

    this.owner = owner;
  }

  @Override
  public final void ready() {
    owner.handler.sendMessage(owner.handler.obtainMessage(3, this));
  }

  @Override
  public final void failed() {
    super.failed();

    owner.handler.sendMessage(owner.handler.obtainMessage(15, this));
  }

}
