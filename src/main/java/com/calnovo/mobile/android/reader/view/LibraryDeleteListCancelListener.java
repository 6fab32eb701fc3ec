/*
 * Handles the cancel button of the delete-list dialogs. On phones it undoes the wanted flag of the
 * activity's currentIssue and clears it; it then closes the dialog.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.DialogInterface;

import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.content.Entitlement;

public final class LibraryDeleteListCancelListener implements DialogInterface.OnClickListener {
    final LibraryDeleteListActivity activity;

    public LibraryDeleteListCancelListener(LibraryDeleteListActivity libraryDeleteListActivity) {
        this.activity = libraryDeleteListActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // On tablets the flag stays as the tap left it, and a null currentIssue is skipped.
        if (!DeviceInfo.isTablet() && this.activity.currentIssue != null) {
            Entitlement entitlement = this.activity.currentIssue;
            entitlement.setWanted(false);
            this.activity.currentIssue = null;
        }
        dialogInterface.dismiss();
    }
}
