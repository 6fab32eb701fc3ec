package com.calnovo.mobile.android.reader.library;

import com.calnovo.mobile.android.reader.content.CompletionListener;
import com.calnovo.mobile.android.reader.content.Entitlement;

/**
 * Observer notifying the library when an issue completes its removal
 * 
 */
class IssueRemovalObserver implements CompletionListener {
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
    public IssueRemovalObserver(IssueLibrary library, Entitlement issue) {
        this.library = library;
        this.issue = issue;
        // Creating the observer attaches it to the issue. It is detached through
        // issue.removeListenersOf(IssueRemovalObserver.class).
        issue.addListener(this);
    }

    @Override
    public final void onComplete() {
        // Forwards completion to library listeners. The issue stays in the library map.
        library.notifyIssueRemoved(issue);
    }
}
