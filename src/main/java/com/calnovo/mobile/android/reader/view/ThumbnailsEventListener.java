/*
 * Asks the thumbnail grid to refresh when a thumbnail arrives for a position that is on screen. It
 * ignores resources of other types, a missing gridView and page indices outside the visible range,
 * and cancellation does nothing. The refresh goes through the activity's handler as what 1.
 */
package com.calnovo.mobile.android.reader.view;

import android.os.Handler;
import android.os.Message;

import com.calnovo.mobile.android.reader.content.Resource;
import com.calnovo.mobile.android.reader.content.ResourceListener;
import com.calnovo.mobile.android.reader.content.ResourceType;
import com.calnovo.mobile.android.reader.content.ThumbnailResource;

final class ThumbnailsEventListener implements ResourceListener {
    private final TOCThumbnailsActivity activity;

    ThumbnailsEventListener( TOCThumbnailsActivity thumbnailsactivity ) {
        activity = thumbnailsactivity;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onResourceReady(Resource resource)
    {
        if(resource.getType().equals(ResourceType.THUMBNAIL))
        {
            int l = ((ThumbnailResource)resource).getPageIndex();

            if (activity.gridView != null) {
                // The thumbnail's page index is compared directly against the grid's visible
                // positions.
                if (l >= activity.gridView.getFirstVisiblePosition() && l <= activity.gridView.getLastVisiblePosition())
                {
                    Handler handler = activity.handler;
                    Message message = handler.obtainMessage(1,activity);
                    // refreshPending is set before sending, so until the refresh runs getView
                    // keeps drawing placeholders. No queued message is removed here, so each
                    // visible thumbnail that arrives queues its own what 1.
                    activity.refreshPending = true;
                    handler.sendMessage(message);
                }
            }
        }
    }
}
