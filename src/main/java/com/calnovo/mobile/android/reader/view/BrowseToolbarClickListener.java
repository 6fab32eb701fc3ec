/*
 * Click listener that forwards any click, whatever the view, to
 * BrowseActivity.onSettingsRequested.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;

final class BrowseToolbarClickListener implements View.OnClickListener {
    final BrowseActivity activity;

    BrowseToolbarClickListener(BrowseActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onSettingsRequested();
    }
}
