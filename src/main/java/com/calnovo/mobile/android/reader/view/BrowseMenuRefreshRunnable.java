/*
 * Rebuilds BrowseActivity's options menu only while activeActivity is set; otherwise the run does
 * nothing.
 */
package com.calnovo.mobile.android.reader.view;

final class BrowseMenuRefreshRunnable implements Runnable {
    final BrowseActivity activity;

    public BrowseMenuRefreshRunnable(BrowseActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void run() {
        if (this.activity.activeActivity != null) {
            this.activity.supportInvalidateOptionsMenu();
        }
    }
}
