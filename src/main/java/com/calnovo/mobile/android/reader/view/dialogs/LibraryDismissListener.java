package com.calnovo.mobile.android.reader.view.dialogs;

import android.content.DialogInterface;

import com.calnovo.mobile.android.reader.view.LibraryActivity;

/**
 * Clears LibraryActivity.mIsDialogShown after cancelling. Cancelling by back or an outside touch
 * does not run this code.
 */
final class LibraryDismissListener extends CancelClickListener {
    final DialogFactory factory;

    LibraryDismissListener(DialogFactory factory) {
        this.factory = factory;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        LibraryActivity.mIsDialogShown = false;
    }
}
