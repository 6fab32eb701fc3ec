package com.calnovo.mobile.android.reader.view;

import android.view.View;

import com.calnovo.mobile.android.reader.R;

/**
 * The not-hidden toggle selects mode 0 and the hidden toggle mode 1. The action listener treats any
 * non-zero mode like 1.
 */
final class LibraryDeleteSortListener implements View.OnClickListener {
    final LibraryDeleteListActivity activity;

    LibraryDeleteSortListener(LibraryDeleteListActivity libraryDeleteListActivity) {
        this.activity = libraryDeleteListActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.togglebtn_nothidden:
                this.activity.setMode(0);
                return;
            case R.id.togglebtn_hidden:
                this.activity.setMode(1);
                return;
            default:
                return;
        }
    }
}
