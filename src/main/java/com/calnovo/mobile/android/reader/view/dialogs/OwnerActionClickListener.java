package com.calnovo.mobile.android.reader.view.dialogs;

import android.content.DialogInterface;

/**
 * Opens help when clicked.
 */
public final class OwnerActionClickListener implements DialogInterface.OnClickListener {

    final DialogFactory owner;

    /**
     * Constructor.
     *
     * @param owner Outer class instance
     */
    public OwnerActionClickListener(final DialogFactory owner) {
        this.owner = owner;
    }

    /**
     * OnClickListener method.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Every button opens help; which is ignored and the dialog is not closed here.
        owner.openHelp();
    }

}
