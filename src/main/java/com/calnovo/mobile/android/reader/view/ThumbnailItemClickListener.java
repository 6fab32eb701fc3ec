/*
 * Returns the tapped thumbnail's page to the caller and closes the activity. The grid position is
 * mapped through mirrorPageIndex. Refresh messages (what 1) still queued on both handlers are
 * removed before the result is set.
 */
package com.calnovo.mobile.android.reader.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class ThumbnailItemClickListener implements AdapterView.OnItemClickListener {
    private final TOCThumbnailsActivity activity;

    ThumbnailItemClickListener( TOCThumbnailsActivity thumbnailsactivity ) {
        activity = thumbnailsactivity;
    }

    @Override
	public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        int idx = activity.mirrorPageIndex(i);
        activity.handler.removeMessages(1);

        activity.delayedHandler.removeMessages(1);
        Intent it = new Intent();
        it.putExtra("page_number", idx);
        activity.setResult(Activity.RESULT_OK, it);

        activity.finish();
    }
}
