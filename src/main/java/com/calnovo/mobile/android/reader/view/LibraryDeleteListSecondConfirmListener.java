/*
 * Handles the confirm button of the notice dialog for expired rows. It closes the dialog, runs
 * reloadAndRefresh(false) on the activity, then calls setMode with the activity's current static
 * mode.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.DialogInterface;

public final class LibraryDeleteListSecondConfirmListener implements DialogInterface.OnClickListener {
    final LibraryDeleteListActivity activity;

    public LibraryDeleteListSecondConfirmListener(LibraryDeleteListActivity libraryDeleteListActivity) {
        this.activity = libraryDeleteListActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        this.activity.reloadAndRefresh(false);
        this.activity.setMode(LibraryDeleteListActivity.mode);
    }
}
