/*
 * Handles the cancel button of the delete dialogs opened from LibraryDeleteActivity rows: it
 * reverts the selected issue's wanted flag, closes the dialog and releases OneShotLatch.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.DialogInterface;

import com.calnovo.mobile.android.reader.content.Entitlement;

final class DeleteCancelClickListener implements DialogInterface.OnClickListener {
    final LibraryDeleteActivity activity;

    public DeleteCancelClickListener(LibraryDeleteActivity libraryDeleteActivity) {
        this.activity = libraryDeleteActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // With no selected issue nothing is reverted; clearing selectedIssue stops a later cancel
        // from flipping it again.
        if (this.activity.selectedIssue != null) {
            Entitlement entitlement = this.activity.selectedIssue;
            entitlement.setWanted(false);
            this.activity.selectedIssue = null;
        }
        dialogInterface.dismiss();
        // This release pairs with the tryAcquire in the row tap listeners.
        OneShotLatch.release();
    }
}
