package com.calnovo.mobile.android.reader.view;

/**
 * Holds the flag until run, so the manager's refreshing state is set by whichever thread runs it.
 */
final class ListRefreshRunnable implements Runnable {
    final LibraryDeleteListActivity activity;
    final boolean refreshing;

    ListRefreshRunnable(LibraryDeleteListActivity libraryDeleteListActivity, boolean refreshing) {
        this.activity = libraryDeleteListActivity;
        this.refreshing = refreshing;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.libraryManager.setRefreshing(this.refreshing);
    }
}
