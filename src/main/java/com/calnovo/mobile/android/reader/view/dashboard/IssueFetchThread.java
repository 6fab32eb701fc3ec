package com.calnovo.mobile.android.reader.view.dashboard;

import com.calnovo.mobile.android.reader.api.ApiErrorException;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.library.LibraryManager;

/**
 * Requests issue data for one entitlement. selectedEntitlement is cleared first and set to this
 * issue only when the request returns without ApiErrorException.
 */
final class IssueFetchThread extends Thread {
    final IssueClickListener owner;
    final Entitlement issue;

    IssueFetchThread(final IssueClickListener owner, final Entitlement issue) {
        this.owner = owner;
        this.issue = issue;
    }

    @Override
    public final void run() {
        try {
            owner.view.selectedEntitlement = null;
            // DialogPollRunnable keeps waiting while issue.isAttached() holds. On
            // ApiErrorException this thread detaches itself.
            issue.setActive(true);
            LibraryManager.getInstance().selectIssue(issue);
            owner.view.selectedEntitlement = issue;
        } catch (ApiErrorException e) {
            issue.setActive(false);
        }
    }
}
