/*
 * Handles the two action buttons of LibraryDeleteListActivity. The back button finishes the
 * activity. The other button opens a confirmation dialog chosen by the activity's static mode;
 * other view ids are ignored.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

final class LibraryDeleteListActionListener implements View.OnClickListener {
    final LibraryDeleteListActivity activity;

    LibraryDeleteListActionListener(LibraryDeleteListActivity libraryDeleteListActivity) {
        this.activity = libraryDeleteListActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        DialogFactory dialogFactory = new DialogFactory(this.activity);
        switch (view.getId()) {
            case R.id.btnLibDeleteList /* 2131230924 */:
                this.activity.finish();
                return;
            case R.id.btn:
                // Mode 0 uses the plain confirm dialog, whose confirm runs reloadAndSync. Any
                // other mode uses the alternate dialog, whose confirm runs reloadAndRefresh. Both
                // dialogs share the same cancel listener.
                if (LibraryDeleteListActivity.mode == 0) {
                    dialogFactory.buildConfirmDialog(new LibraryDeleteListConfirmListener(this.activity), new LibraryDeleteListCancelListener(this.activity)).showWhenActive(this.activity);
                    return;
                } else {
                    dialogFactory.buildAltConfirmDialog(new LibraryDeleteListSecondConfirmListener(this.activity), new LibraryDeleteListCancelListener(this.activity)).showWhenActive(this.activity);
                    return;
                }
            default:
                return;
        }
    }
}
