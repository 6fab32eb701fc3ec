/*
 * A one-shot render listener that opens the given issue in the adapter once a render event arrives
 * for an entitlement matching it.
 */
package com.calnovo.mobile.android.reader.view.library;

import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.RenderListener;

final class DownloadCompleteListener implements RenderListener {
    final LibraryListAdapter owner;
    private final Entitlement item;

    DownloadCompleteListener(LibraryListAdapter adapter, Entitlement issue) {
        owner = adapter;
        item = issue;
    }

    @Override
    public final void onRendered(Entitlement rendered) {
        if (Entitlement.isSame(rendered, item)) {
            // It is removed before opening so that later render events for the same issue don't
            // open it again.
            rendered.removeListener(this);
            owner.openIssue(rendered);
        }
    }
}
