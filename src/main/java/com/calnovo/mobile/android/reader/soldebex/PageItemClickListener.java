package com.calnovo.mobile.android.reader.soldebex;

import android.view.View;
import android.widget.AdapterView;

import com.calnovo.mobile.android.reader.view.PageThumbnailAdapter;

final class PageItemClickListener implements AdapterView.OnItemClickListener {
    final NewBrowseActivity activity;

    PageItemClickListener(NewBrowseActivity browseActivity) {
        activity = browseActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int a, long b) {
        // The page that the thumbnail shows: position 0 is page 1, or the last page of a
        // right-to-left issue.
        activity.pdfView.setCurrentPage(((PageThumbnailAdapter) adapterView.getAdapter()).getPageNumber(a));
    }
}
