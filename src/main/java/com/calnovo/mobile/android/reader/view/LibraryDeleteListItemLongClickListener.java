/*
 * Handles taps on an expired row of LibraryDeleteListActivity. It flips the item's wanted flag and
 * stores the item as currentIssue. It then shows a dated notice dialog: confirm runs
 * reloadAndRefresh and cancel can revert the flag.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;

import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

final class LibraryDeleteListItemLongClickListener implements View.OnClickListener {
    final LibraryDeleteListAdapter adapter;
    Entitlement item;

    public LibraryDeleteListItemLongClickListener(LibraryDeleteListAdapter libraryDeleteListAdapter, Entitlement entitlement) {
        this.adapter = libraryDeleteListAdapter;
        this.item = entitlement;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        boolean wanted = !this.item.isWanted();
        Entitlement entitlement = this.item;
        entitlement.setWanted(wanted);
        // On phones the cancel listener reads currentIssue to undo the flip.
        this.adapter.activity.currentIssue = this.item;
        new DialogFactory(this.adapter.activity).buildDatedNoticeDialog(new LibraryDeleteListSecondConfirmListener(this.adapter.activity), new LibraryDeleteListCancelListener(this.adapter.activity), this.item.getTitle(), this.item.getDate()).showWhenActive(this.adapter.activity);
    }
}
