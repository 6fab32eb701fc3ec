package com.calnovo.mobile.android.reader.view;

/**
 * Restores hidden issues (restoreHiddenIssues) on the thread that runs it.
 */
final class ListEnableRunnable implements Runnable {
    final LibraryDeleteListActivity activity;
    final boolean enabled;

    ListEnableRunnable(LibraryDeleteListActivity libraryDeleteListActivity, boolean enabled) {
        this.activity = libraryDeleteListActivity;
        this.enabled = enabled;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.libraryManager.restoreHiddenIssues(this.enabled);
    }
}
