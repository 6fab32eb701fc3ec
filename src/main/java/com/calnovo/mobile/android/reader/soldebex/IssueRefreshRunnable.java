package com.calnovo.mobile.android.reader.soldebex;

/**
 * Do the refresh.
 *
 */
final class IssueRefreshRunnable implements Runnable {

    /**
     * Activity ref
     */
    final NewIssueBrowseActivity activity;

    /**
     * SoldeBex issue browse activity instance.
     *
     * @param newActivity - Activity.
     */
    IssueRefreshRunnable(final NewIssueBrowseActivity newActivity) {
        this.activity = newActivity;
    }

    /**
     * Later refresh logic.
     */
    @Override
    public final void run() {
    	this.activity.configureViewMode();
    }
}
