/*
 * Opens the shop mosaic screen on any click, passing the StaffPicksView's heading and subtitle.
 */
package com.calnovo.mobile.android.reader.view.dashboard;

import android.view.View;

import com.calnovo.mobile.android.reader.ActivityIntents;

/**
 * StaffPicksSeeAllListener opens the See All screen with the proper parameters
 */
final class StaffPicksSeeAllListener implements View.OnClickListener {
    final StaffPicksView view;

    StaffPicksSeeAllListener(StaffPicksView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // Both fields are read at click time, not at construction.
        this.view.getContext().startActivity(
                ActivityIntents.createShopMosaicIntent(this.view.heading, this.view.subtitle));
    }
}
