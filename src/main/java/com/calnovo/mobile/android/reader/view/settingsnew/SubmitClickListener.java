/*
 * Opens the AboutDialog update URL, first loading session config if SessionManager says it is
 * needed. In that case the dialog's updateListener, registered here, receives the load result, and
 * DialogDismissListener unregisters it when the dialog closes.
 */
package com.calnovo.mobile.android.reader.view.settingsnew;

import android.view.View;

import com.calnovo.mobile.android.reader.session.SessionManager;

final class SubmitClickListener implements View.OnClickListener {
	final AboutDialog dialog;

	SubmitClickListener(AboutDialog aboutdialog) {
		super();
		dialog = aboutdialog;
	}

    public final void onClick(View w) {
        if(SessionManager.getInstance().needsConfigLoad(true)) {
            SessionManager.getInstance().addListener(dialog.updateListener);
            SessionManager.getInstance().loadConfigAsync();
        } else {
            dialog.openUpdateUrl();
        }
    }

}
