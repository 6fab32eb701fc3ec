package com.calnovo.mobile.android.reader.view;

/**
 * Removes the wanted issues (refreshIssues) on the thread that runs it.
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
        this.activity.libraryManager.refreshIssues(this.refreshing);
    }
}
