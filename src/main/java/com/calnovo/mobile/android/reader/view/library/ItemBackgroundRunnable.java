/*
 * Swaps a tapped library item's background to the queued selector drawable. DownloadClickListener
 * posts it to the activity handler so the view change runs there.
 */
package com.calnovo.mobile.android.reader.view.library;

import android.view.View;

import com.calnovo.mobile.android.reader.R;

final class ItemBackgroundRunnable implements Runnable {
    final DownloadClickListener parent;
    final View view;

    ItemBackgroundRunnable(DownloadClickListener parent, View selectedView) {
        this.parent = parent;
        view = selectedView;
    }

    @Override
    public final void run() {
        int bg = R.drawable.library_issue_selector_queued;
        LibraryListAdapter adapter = parent.owner2;
        view.setBackgroundDrawable(adapter.activity.getResources().getDrawable(bg));
    }
}
