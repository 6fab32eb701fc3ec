/*
 * Reacts once to a render notification for one Entitlement, then tells BrowseActivity's handler
 * whether the item has expired or has finished downloading.
 */
package com.calnovo.mobile.android.reader.view;

import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.RenderListener;

class BrowseDocumentCallback implements RenderListener {
    final BrowseActivity activity;
    private final Entitlement item;

    BrowseDocumentCallback(BrowseActivity activity2, Entitlement item2) {
        this.activity = activity2;
        this.item = item2;
    }

    @Override
    public final void onRendered(Entitlement maybeCompleteItem) {
        // Every listener of this class is removed first, so each registration fires at most once,
        // even when the rendered item is a different one.
        this.activity.issue.removeListenersOf((Class) BrowseDocumentCallback.class);
        if (Entitlement.isSame(this.item, maybeCompleteItem)) {
            long remaining = this.item.getRemainingTime();
            if (!this.activity.isPaused() && !this.activity.isFinishing()) {
                // An expired item sends what 2 with arg1 50 and arg2 = 1024 minus the remaining
                // time. Remaining -3 gives 1027, and remaining 0 gives 1024.
                if (remaining <= 0) {
                    if (this.activity.handler != null) {
                        this.activity.handler.sendMessage(this.activity.handler.obtainMessage(2, 50, (int) (-remaining) + 1024));
                    }
                } else if (this.item.isDownloaded()) {
                    this.activity.handler.sendEmptyMessage(3);
                }
            }
        }
    }
}
