/*
 * Reads the issue library from the LibraryManager singleton and passes it to
 * DashboardActivity.onItem, on whichever thread runs this task.
 */
package com.calnovo.mobile.android.reader.view;

import com.calnovo.mobile.android.reader.library.IssueLibrary;
import com.calnovo.mobile.android.reader.library.LibraryManager;

final class DashboardLoadRunnable implements Runnable {
    final DashboardActivity activity;

    DashboardLoadRunnable(DashboardActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void run() {
        IssueLibrary library = LibraryManager.getInstance().getLibrary();
        this.activity.onItem(library);
    }
}
