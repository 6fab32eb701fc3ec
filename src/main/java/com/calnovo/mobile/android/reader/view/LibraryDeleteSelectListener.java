/*
 * Handles taps on the check image of a non-expired row in LibraryDeleteActivity. When OneShotLatch
 * can be acquired, it flips the item's wanted flag, stores the item as selectedIssue and shows a
 * dated dialog. That dialog's confirm refreshes the library and its cancel reverts the flag; both
 * buttons release the latch.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;

import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;
import com.calnovo.mobile.android.reader.view.dialogs.MessageDialog;

final class LibraryDeleteSelectListener implements View.OnClickListener {
    final LibraryDeleteAdapter adapter;
    Entitlement item;

    public LibraryDeleteSelectListener(LibraryDeleteAdapter libraryDeleteAdapter, Entitlement entitlement) {
        this.adapter = libraryDeleteAdapter;
        this.item = entitlement;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // This static flag on BaseActivity is set on every tap, even when the latch blocks the
        // dialog.
        BaseActivity.mIHaveTriedToDeleteSomething = true;
        // A false result, for example while an earlier dialog still holds the latch, skips
        // everything below.
        if (OneShotLatch.tryAcquire()) {
            boolean wanted = !this.item.isWanted();
            // Marking an issue wanted also clears its locked flag.
            if (wanted) {
                Entitlement entitlement = this.item;
                entitlement.setLocked(false);
            }
            Entitlement selected = this.item;
            selected.setWanted(wanted);
            this.adapter.activity.selectedIssue = this.item;
            MessageDialog datedDialog = new DialogFactory(this.adapter.activity).buildDatedDialog(new DeleteConfirmClickListener(this.adapter.activity), new DeleteCancelClickListener(this.adapter.activity), this.item.getTitle(), this.item.getDate());
            datedDialog.showWhenActive(this.adapter.activity);
            // Cached under id 1 for this activity.
            this.adapter.activity.addDialogToCache(1, datedDialog);
        }
    }
}
