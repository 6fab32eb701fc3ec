package com.calnovo.mobile.android.reader.soldebex;

import android.view.View;

/**
 * IssueAction click.
 *
 */
final class IssueActionClickListener implements View.OnClickListener {

    /**
     * Activity ref
     */
    final NewIssueBrowseActivity activity;

    /**
     * SoldeBex issue browse activity instance.
     *
     * @param activity - Activity.
     */
    IssueActionClickListener(final NewIssueBrowseActivity activity) {
        this.activity = activity;
    }

    /**
     * Got a click on the bookmark button, which shows only on a bookmarked page: the page's
     * bookmark is toggled, as the bookmark menu item does there.
     *
     * @param v - View.
     */
    @Override
    public final void onClick(final View v) {
        this.activity.bookmarkManager.toggleBookmark(this.activity.publication.getCurrentPage());
    }
}
