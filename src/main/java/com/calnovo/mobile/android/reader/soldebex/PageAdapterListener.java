/*
 * When the library reports ready, reads the activity's thumbnail gallery adapter and posts a
 * NotifyDataSetRunnable to the UI thread, so the adapter is notified only on that thread.
 */
package com.calnovo.mobile.android.reader.soldebex;

import android.widget.BaseAdapter;

import com.calnovo.mobile.android.reader.library.ReadyCallback;

final class PageAdapterListener implements ReadyCallback {
    final NewBrowseActivity activity;

    PageAdapterListener(NewBrowseActivity browseActivity) {
        activity = browseActivity;
    }

    @Override
    public final void onReady() {
        BaseAdapter adapter = (BaseAdapter) activity.thumbnailGallery.getAdapter();
        activity.runOnUiThread(new NotifyDataSetRunnable(this, adapter));
    }
}
