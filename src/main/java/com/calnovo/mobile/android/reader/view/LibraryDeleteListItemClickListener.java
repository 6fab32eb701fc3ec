/*
 * Handles taps on a non-expired row of LibraryDeleteListActivity. On tablets it toggles the item's
 * wanted flag and updates the row's check icon in place. On phones it toggles the flag, stores the
 * item as the activity's currentIssue and asks for confirmation in a dated dialog.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;
import android.widget.ImageView;

import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

final class LibraryDeleteListItemClickListener implements View.OnClickListener {
    final LibraryDeleteListAdapter adapter;
    Entitlement item;

    public LibraryDeleteListItemClickListener(LibraryDeleteListAdapter libraryDeleteListAdapter, Entitlement entitlement) {
        this.adapter = libraryDeleteListAdapter;
        this.item = entitlement;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The tablet path shows no dialog and leaves currentIssue untouched; it looks up the check
        // icon inside the tapped row view.
        if (DeviceInfo.isTablet()) {
            ImageView imageView = (ImageView) view.findViewById(R.id.imgEntitlementCheck);
            boolean wanted = !this.item.isWanted();
            Entitlement entitlement = this.item;
            entitlement.setWanted(wanted);
            LibraryDeleteListAdapter libraryDeleteListAdapter = this.adapter;
            LibraryDeleteListAdapter.updateCheckIcon(imageView, wanted);
            return;
        }
        boolean wanted = !this.item.isWanted();
        // Marking an issue wanted clears its locked flag.
        if (wanted) {
            Entitlement entitlement = this.item;
            entitlement.setLocked(false);
        }
        Entitlement selected = this.item;
        selected.setWanted(wanted);
        // currentIssue lets LibraryDeleteListCancelListener undo this flip if the dialog is
        // cancelled.
        this.adapter.activity.currentIssue = this.item;
        // The confirm button runs reloadAndSync through LibraryDeleteListConfirmListener.
        new DialogFactory(this.adapter.activity).buildDatedDialog(new LibraryDeleteListConfirmListener(this.adapter.activity), new LibraryDeleteListCancelListener(this.adapter.activity), this.item.getTitle(), this.item.getDate()).showWhenActive(this.adapter.activity);
    }
}
