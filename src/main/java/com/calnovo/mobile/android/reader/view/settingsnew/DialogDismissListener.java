/*
 * Unregisters the AboutDialog's updateListener from SessionManager when the dialog closes, so that
 * listener is not called for a config load finishing later.
 */
package com.calnovo.mobile.android.reader.view.settingsnew;

import android.content.DialogInterface;

import com.calnovo.mobile.android.reader.session.SessionManager;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
	final AboutDialog dialog;

	DialogDismissListener(AboutDialog aboutdialog) {
		super();
		dialog = aboutdialog;
	}

    public final void onDismiss(DialogInterface dialog) {
        SessionManager.getInstance().removeListener(this.dialog.updateListener);
    }

}
