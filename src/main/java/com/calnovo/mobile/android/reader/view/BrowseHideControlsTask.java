/*
 * Runnable that calls BrowseActivity.toggleChrome with true.
 */
package com.calnovo.mobile.android.reader.view;

final class BrowseHideControlsTask implements Runnable {
    final BrowseActivity activity;

    BrowseHideControlsTask(BrowseActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void run() {
        this.activity.toggleChrome(true);
    }
}
