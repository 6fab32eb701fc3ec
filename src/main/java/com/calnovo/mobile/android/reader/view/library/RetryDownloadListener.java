/*
 * Dialog button handler that cancels the dialog and then clears the entitlement's wanted flag,
 * undoing the flag the item click listeners set on a tap.
 */
package com.calnovo.mobile.android.reader.view.library;

import android.content.DialogInterface;

import com.calnovo.mobile.android.reader.content.Entitlement;

final class RetryDownloadListener implements DialogInterface.OnClickListener {
    final Entitlement item;
    final LibraryListAdapter owner;

    RetryDownloadListener(LibraryListAdapter adapter, Entitlement item) {
        owner = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        item.setWanted(false);
    }
}
