package com.calnovo.mobile.android.reader.soldebex;

import android.view.View;
import android.widget.AdapterView;

final class PageItemClickListener implements AdapterView.OnItemClickListener {
    final NewBrowseActivity activity;

    PageItemClickListener(NewBrowseActivity browseActivity) {
        activity = browseActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int a, long b) {
        String log = "position: " + a;
        // Gallery positions start at 0 but pages here start at 1, so position 0 goes to page 1.
        activity.pdfView.setCurrentPage(a + 1);
    }
}
