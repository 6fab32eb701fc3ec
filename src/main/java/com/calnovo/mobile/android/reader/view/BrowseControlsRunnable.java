/*
 * Runnable that updates BrowseActivity's progress marker each time it runs.
 */
package com.calnovo.mobile.android.reader.view;

final class BrowseControlsRunnable implements Runnable {
    final BrowseActivity activity;

    BrowseControlsRunnable(BrowseActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void run() {
        this.activity.updateProgressMarker();
    }
}
