/*
 * Handles the confirm button of the dated delete dialog for non-expired rows. It closes the
 * dialog, runs reloadAndSync(false) on the activity, then calls setMode with the activity's
 * current static mode.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.DialogInterface;

public final class LibraryDeleteListConfirmListener implements DialogInterface.OnClickListener {
    final LibraryDeleteListActivity activity;

    public LibraryDeleteListConfirmListener(LibraryDeleteListActivity libraryDeleteListActivity) {
        this.activity = libraryDeleteListActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        this.activity.reloadAndSync(false);
        this.activity.setMode(LibraryDeleteListActivity.mode);
    }
}
