/*
 * Handles the confirm button of the first delete dialog. It asks the activity to refreshLibrary,
 * closes the dialog, then releases OneShotLatch so another row tap can open a dialog.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.DialogInterface;

final class DeleteConfirmClickListener implements DialogInterface.OnClickListener {
    final LibraryDeleteActivity activity;

    public DeleteConfirmClickListener(LibraryDeleteActivity libraryDeleteActivity) {
        this.activity = libraryDeleteActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.refreshLibrary();
        dialogInterface.dismiss();
        OneShotLatch.release();
    }
}
