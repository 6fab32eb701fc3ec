/*
 * Handles the toolbar of LibraryDeleteListActivity. The back button finishes the activity, and the
 * popup button runs reloadAndSync(false) directly with no confirmation dialog; other view ids are
 * ignored.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;

import com.calnovo.mobile.android.reader.R;

final class LibraryDeleteListToolbarListener implements View.OnClickListener {
    final LibraryDeleteListActivity activity;

    LibraryDeleteListToolbarListener(LibraryDeleteListActivity libraryDeleteListActivity) {
        this.activity = libraryDeleteListActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLibDeleteList /* 2131230924 */:
                this.activity.finish();
                return;
            case R.id.btnDeleteListPopup /* 2131230927 */:
                this.activity.reloadAndSync(false);
                return;
            default:
                return;
        }
    }
}
