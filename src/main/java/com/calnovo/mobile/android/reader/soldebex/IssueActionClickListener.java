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
     * Got a click on action.
     *
     * @param v - View.
     */
    @Override
    public final void onClick(final View v) {
        this.activity.actionHandler.handle(this.activity.issue.getAction());
    }
}
