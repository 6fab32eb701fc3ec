package com.calnovo.mobile.android.reader.view;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 refreshes the visible cells, and its obj must be the TOCThumbnailsActivity.
 */
final class TocThumbnailsHandler extends Handler {
    @Override
    public final void handleMessage(Message message) {
      switch (message.what) {
      default:
        return;
      case 1:
        ((TOCThumbnailsActivity)message.obj).refreshVisibleItems(false);
        return;
      }
    }
}
