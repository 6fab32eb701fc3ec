package com.calnovo.mobile.android.reader.library;

import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.Resource;
import com.calnovo.mobile.android.reader.content.ResourceListener;

/**
 * Observer notifying the library when an issue is updated or one of its
 * resources changes status.
 * 
 */
class IssueUpdateObserver implements ResourceListener {
    final IssueLibrary library;
    private final Entitlement issue;

    /**
     * Class constructor; registers itself on the issue
     * 
     * @param library
     *            The library to which this belongs
     * @param issue
     *            issue to observe
     */
    public IssueUpdateObserver(IssueLibrary library, Entitlement issue) {
        this.library = library;
        this.issue = issue;
        issue.addListener(this);
    }

    @Override
    public final void onCancel() {
        // A cancel is reported to library listeners as an issue update.
        library.notifyIssueUpdated(issue);
    }

    @Override
    public final void onResourceReady(Resource resource) {
        // Passes the ready resource along, so listeners can tell which part of the issue changed.
        library.notifyIssueStatusChanged(issue, resource);
    }
}
