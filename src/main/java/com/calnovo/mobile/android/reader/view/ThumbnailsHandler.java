/*
 * On what 1, calls refreshVisibleItems(false) on the activity carried in message.obj once both
 * issue and thumbnailAdapter exist; any other code is ignored.
 */
package com.calnovo.mobile.android.reader.view;

import android.os.Handler;
import android.os.Message;

final class ThumbnailsHandler extends Handler {

    private final TOCThumbnailsActivity activity;

    ThumbnailsHandler( TOCThumbnailsActivity thumbnailsactivity ) {
        this.activity = thumbnailsactivity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch(message.what) {
            default:
                break;

            case 1:
                if (this.activity.issue != null && this.activity.thumbnailAdapter != null) {
                    // The senders shown here put the activity itself in obj, so the cast holds for
                    // their messages.
                    TOCThumbnailsActivity thumbnailsactivity = (TOCThumbnailsActivity) message.obj;
                    thumbnailsactivity.refreshVisibleItems(false);
                }

                break;
        }
    }
}
