/*
 * Handles taps on the check image of an expired row in LibraryDeleteActivity. It flips the item's
 * wanted flag and records the item as the activity's selectedIssue. It then shows a dated notice
 * dialog: confirm calls forceRefresh and cancel reverts the flag.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;

import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

final class LibraryDeleteCheckListener implements View.OnClickListener {
    final LibraryDeleteAdapter adapter;
    Entitlement item;

    public LibraryDeleteCheckListener(LibraryDeleteAdapter libraryDeleteAdapter, Entitlement entitlement) {
        this.adapter = libraryDeleteAdapter;
        this.item = entitlement;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (!OneShotLatch.tryAcquire()) {
            boolean wanted = !this.item.isWanted();
            Entitlement entitlement = this.item;
            entitlement.setWanted(wanted);
            // DeleteCancelClickListener reads selectedIssue to undo this flip.
            this.adapter.activity.selectedIssue = this.item;
            new DialogFactory(this.adapter.activity).buildDatedNoticeDialog(new DeleteSecondConfirmClickListener(this.adapter.activity), new DeleteCancelClickListener(this.adapter.activity), this.item.getTitle(), this.item.getDate()).showWhenActive(this.adapter.activity);
        }
    }
}
