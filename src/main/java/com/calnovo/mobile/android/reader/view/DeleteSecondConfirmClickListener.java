/*
 * Handles the confirm button of the notice dialog shown for expired rows. It calls forceRefresh on
 * the activity, closes the dialog and releases OneShotLatch for the next row tap.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.DialogInterface;

final class DeleteSecondConfirmClickListener implements DialogInterface.OnClickListener {
    final LibraryDeleteActivity activity;

    public DeleteSecondConfirmClickListener(LibraryDeleteActivity libraryDeleteActivity) {
        this.activity = libraryDeleteActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.forceRefresh();
        dialogInterface.dismiss();
        OneShotLatch.release();
    }
}
