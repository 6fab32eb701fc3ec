/*
 * Runnable that asks BrowseActivity to show its page tip.
 */
package com.calnovo.mobile.android.reader.view;

final class BrowseRefreshRunnable implements Runnable {
    final BrowseActivity activity;

    BrowseRefreshRunnable(BrowseActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void run() {
        this.activity.showPageTip();
    }
}
