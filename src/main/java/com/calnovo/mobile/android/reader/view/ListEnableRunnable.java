package com.calnovo.mobile.android.reader.view;

/**
 * Holds the flag until run, so the list's enabled state is set by whichever thread runs it.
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
        this.activity.libraryManager.setListEnabled(this.enabled);
    }
}
