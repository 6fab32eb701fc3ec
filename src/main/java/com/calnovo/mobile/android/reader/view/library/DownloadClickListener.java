/*
 * Handles taps on library items whose view carries an ItemViewHolder tag. If the item's issue is
 * already downloading, it marks the item wanted and queued, asks the LibraryManager singleton to
 * start the download, and posts a queued-background change to the activity handler. Otherwise the
 * base listener's path runs.
 */
package com.calnovo.mobile.android.reader.view.library;

import android.view.View;

import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.content.Entitlement;

final class DownloadClickListener extends LibraryItemClickListener {
    final LibraryListAdapter owner2;

    public DownloadClickListener(LibraryListAdapter adapter) {
        super(adapter);
        owner2 = adapter;
    }

    @Override
    public final void onClick(View selectedView) {
        ItemViewHolder viewHolder = (ItemViewHolder) selectedView.getTag();
        if (viewHolder == null) {
            getClass().getName();
            return;
        }
        Entitlement item = viewHolder.getItem();
        if (item == null) {
            getClass().getName();
            return;
        }
        LibraryManager downloader = LibraryManager.getInstance();
        String pubId = item.getPubId();
        String issueId = item.getIssueId();

        boolean isDownloading = downloader.isDownloading(pubId, issueId, null);
        item.setWanted(true);
        if (isDownloading) {
            item.setQueued(true);
            downloader.startDownload(pubId, issueId, null);
            // The change is posted rather than applied directly, so it runs on the handler's
            // thread.
            owner2.activity.getHandler().post(new ItemBackgroundRunnable(this, selectedView));
            return;
        }
        super.onClick(selectedView);
    }
}
