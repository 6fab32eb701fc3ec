/*
 * Refreshes BrowseActivity's page labels from the issue's current page and last page index,
 * skipping the update while the activity is paused.
 */
package com.calnovo.mobile.android.reader.view;

final class BrowsePageUpdateRunnable implements Runnable {
    final BrowseActivity activity;

    BrowsePageUpdateRunnable(BrowseActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void run() {
        if (!this.activity.isPaused()) {
            this.activity.updatePageLabels(this.activity.issue.getCurrentPage(), this.activity.issue.getLastPageIndex());
        }
    }
}
