/*
 * Runnable that makes BrowseActivity refresh its progress display.
 */
package com.calnovo.mobile.android.reader.view;

final class BrowseStatusRunnable implements Runnable {
    final BrowseActivity activity;

    BrowseStatusRunnable(BrowseActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void run() {
        this.activity.refreshProgress();
    }
}
