/*
 * Click listener that ignores which view was clicked and calls the activity's openItemList() on
 * every click.
 */
package com.calnovo.mobile.android.reader.soldebex;

import android.view.View;

final class BrowseClickListener implements View.OnClickListener {
    final NewBrowseActivity activity;

    BrowseClickListener(NewBrowseActivity browseActivity) {
        activity = browseActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.openItemList();
    }
}
