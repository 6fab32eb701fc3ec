/*
 * Dialog button handler that dismisses the dialog, then downloads the entitlement if it is not yet
 * viewable, or opens it in the adapter if it is.
 */
package com.calnovo.mobile.android.reader.view.library;

import android.content.DialogInterface;

import com.calnovo.mobile.android.reader.content.Entitlement;

final class LibraryItemDialogListener implements DialogInterface.OnClickListener {
    final LibraryListAdapter owner;
    final Entitlement item;

    LibraryItemDialogListener(LibraryListAdapter adapter, Entitlement item) {
        owner = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        if (!item.isViewable()) {
            owner.downloadIssue(item);
        } else {
            owner.openIssue(item);
        }
    }
}
