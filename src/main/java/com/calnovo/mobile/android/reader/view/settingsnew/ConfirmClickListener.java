/*
 * Handles the OK button of the reset-login confirmation by logging the current session out. The
 * button index is ignored because the shown code attaches this listener only to the positive
 * button.
 */
package com.calnovo.mobile.android.reader.view.settingsnew;

import android.content.DialogInterface;

import com.calnovo.mobile.android.reader.session.SessionManager;

final class ConfirmClickListener
implements DialogInterface.OnClickListener {


    final ConfirmDialog owner;


    ConfirmClickListener(final ConfirmDialog newOwner) {
        owner = newOwner;
    }


    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // "Reset login" functionality
        SessionManager.getInstance().logout();
    }


}
